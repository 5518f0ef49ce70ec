/*
 * Holds one row of the quiz question list, tagged by type: a question with its QuestionState, a
 * question shadow with no data, or an answer with its AnswerState. Rows can only be made through
 * the three factory methods, so the state field that does not fit the type is always null.
 */
package sp.app.android.screen.quiz_question.view;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import sp.app.android.screen.quiz_question.model.AnswerState;
import sp.app.android.screen.quiz_question.model.QuestionState;

final class Item {

    /**
     * Limits the type argument to the three constants at compile time only, because the annotation
     * is kept in source and not at runtime.
     */
    @IntDef({TYPE_QUESTION, TYPE_QUESTION_SHADOW, TYPE_ANSWER})
    @Retention(RetentionPolicy.SOURCE)
    private @interface Type {
    }

    static final int TYPE_QUESTION = 0;
    static final int TYPE_QUESTION_SHADOW = 1;
    static final int TYPE_ANSWER = 2;

    final QuestionState questionState;
    final AnswerState answerState;
    final int type;

    static Item question(QuestionState questionState) {
        return new Item(questionState, null, TYPE_QUESTION);
    }

    static Item questionShadow() {
        return new Item(null, null, TYPE_QUESTION_SHADOW);
    }

    static Item answer(AnswerState answerState) {
        return new Item(null, answerState, TYPE_ANSWER);
    }

    private Item(QuestionState questionState, AnswerState answerState, @Type int type) {
        this.questionState = questionState;
        this.answerState = answerState;
        this.type = type;
    }

}
