/*
 * Immutable row model for a quiz-details list: each instance carries one of seven type codes plus
 * the single payload that kind of row needs, leaving the other payload fields null. Instances come
 * only from the static factories, which fix the pairing of type and payload. A consumer reads type
 * first and then only the field matching it; the section and header kinds carry no payload at all.
 */
package sp.app.android.screen.quiz_details.view;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import sp.rest.android.model.Multimedia;
import sp.rest.android.model.QuizDetails;
import sp.rest.android.model.TaskDetailsResult;

class Item {
    static final int TOP_SECTION                = 0;
    static final int MULTIMEDIA                 = 1;
    static final int QUESTIONS_SECTION          = 2;
    static final int QUESTION                   = 3;
    static final int SUBORDINATES_RESULTS_HEADER= 4;
    static final int SUBORDINATES_RESULT        = 5;
    static final int PDF_OR_LINK                = 6;

    /**
     * With SOURCE retention the annotation is only checked by lint at build time and is absent at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            TOP_SECTION,
            MULTIMEDIA,
            QUESTIONS_SECTION,
            QUESTION,
            SUBORDINATES_RESULTS_HEADER,
            SUBORDINATES_RESULT,
            PDF_OR_LINK
    })
    @interface Type {}

    static Item topSection(QuizDetails quizDetails) {
        return new Item(TOP_SECTION, quizDetails, null, null, null);
    }

    static Item multimedia(Multimedia multimedia) {
        return new Item(MULTIMEDIA, null, multimedia, null, null);
    }

    /**
     * Header-style rows carry no data, so all four payload fields are null.
     */
    static Item questionsSection() {
        return new Item(QUESTIONS_SECTION, null, null, null, null);
    }

    static Item question(Question question) {
        return new Item(QUESTION, null, null, question, null);
    }

    static Item subordinatesResultHeader() {
        return new Item(SUBORDINATES_RESULTS_HEADER, null, null, null, null);
    }

    static Item subordinatesResult(TaskDetailsResult result) {
        return new Item(SUBORDINATES_RESULT, null, null, null, result);
    }

    /**
     * Fills the same multimedia field as multimedia(); only the type code tells the two kinds
     * apart.
     */
    static Item pdfOrLink(Multimedia multimedia) {       return new Item(PDF_OR_LINK , null, multimedia, null, null);   }

    /**
     * Private so that every Item is built through a factory, which sets at most one non-null
     * payload for its type.
     */
    private Item(int type, QuizDetails quizDetails, Multimedia multimedia, Question question, TaskDetailsResult taskDetailsResult) {
        this.type = type;
        this.quizDetails = quizDetails;
        this.multimedia = multimedia;
        this.question = question;
        this.taskDetailsResult = taskDetailsResult;
    }

    public final @Type int type;
    public final QuizDetails quizDetails;
    public final Multimedia multimedia;
    public final Question question;
    public final TaskDetailsResult taskDetailsResult;
}
