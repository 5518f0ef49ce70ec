/*
 * Derives how one answer is displayed from whether it is selected and whether validation marked it
 * valid or invalid.
 */
package sp.app.android.util;

import sp.app.android.screen.quiz_question.model.AnswerState;

public final class AnswerStateUtils {

    /**
     * isValid takes priority over isInvalid. A selected answer gives VALIDATED_VALID if valid,
     * VALIDATED_ERROR if invalid, otherwise NORMAL. An unselected answer gives
     * VALIDATED_MISSING_SELECTION if valid, NORMAL if invalid, otherwise VALIDATED_EMPTY.
     */
    public static AnswerState.SelectionMode getSelectionMode(boolean isSelected, boolean isValid, boolean isInvalid) {
        if (isSelected) {
            if (isValid) {
                return AnswerState.SelectionMode.VALIDATED_VALID;
            } else {
                return isInvalid ? AnswerState.SelectionMode.VALIDATED_ERROR : AnswerState.SelectionMode.NORMAL;
            }
        } else {
            if (isValid) {
                return AnswerState.SelectionMode.VALIDATED_MISSING_SELECTION;
            } else {
                return isInvalid ? AnswerState.SelectionMode.NORMAL : AnswerState.SelectionMode.VALIDATED_EMPTY;
            }
        }
    }
}
