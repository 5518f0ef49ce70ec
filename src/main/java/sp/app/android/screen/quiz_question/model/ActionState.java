/*
 * The states passed to the View's onActionStateChanged callback.
 */
package sp.app.android.screen.quiz_question.model;

public enum ActionState {
    ENABLED,
    DISABLE,
    IN_PROGRESS
}
