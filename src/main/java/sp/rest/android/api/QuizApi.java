/*
 * Loads quiz details, with a ghostPeekTeamId variant, along with a quiz's questions, answer
 * submission, answer history and result.
 */
package sp.rest.android.api;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;

import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.AnswerQuestionResponse;
import sp.rest.android.model.Question;
import sp.rest.android.model.QuestionHistory;
import sp.rest.android.model.QuizDetails;
import sp.rest.android.model.QuizResult;
import sp.rest.android.restcall.RestCall;

public interface QuizApi {
    @GET("quiz/{quizId}")
    RestCall<QuizDetails> getQuizDetails(@Path("quizId") String quizId);

    /**
     * Uses the same quiz/{quizId} route with ghostPeekTeamId as an extra segment. Both path values
     * must be non-null or Retrofit throws.
     */
    @GET("quiz/{quizId}/{ghostPeekTeamId}")
    RestCall<QuizDetails> getGhostQuizDetails(@Path("quizId") String quizId, @Path("ghostPeekTeamId") String ghostPeekTeamId);

    @GET("quiz/{quizId}/questions")
    RestCall<ConstList<Question>> getQuizQuestions(@Path("quizId") String quizId);

    /**
     * The body is a list of answer ids, so one question can take several answers in a single PUT.
     */
    @PUT("quiz/answer/{questionId}")
    RestCall<AnswerQuestionResponse> answerQuizQuestion(@Path("questionId") String questionId, @Body List<String> answerIds);

    @GET("quiz/{quizId}/history")
    RestCall<ConstList<QuestionHistory>> getQuizQuestionsHistory(@Path("quizId") String quizId);

    @GET("quiz/{quizId}/result")
    RestCall<QuizResult> getQuizResults(@Path("quizId") String quizId);
}
