/*
 * Declares task and mission endpoints: task lists filtered by status and season, a new-task check,
 * quiz and mission details, execution counts, multipart upload, update and deletion of executions,
 * and mission finalizing. Ghost variants add ghostPeekTeamId to the path.
 */
package sp.rest.android.api;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

import sp.rest.android.model.CheckForNewTaskResponse;
import sp.rest.android.model.EditMissionExecutionCountRequest;
import sp.rest.android.model.MissionDetails;
import sp.rest.android.model.QuizDetails;
import sp.rest.android.model.Task;
import sp.rest.android.restcall.RestCall;

public interface TaskApi {
    /**
     * Interface fields are implicitly public static final compile-time constants, which is what
     * lets the annotations below use them as names. Each must match its placeholder in the routes.
     */
    String QUIZ_ID = "quizId";
    String MISSION_ID = "missionId";
    String EXECUTION_ID = "executionId";
    String FILTER = "filter";
    String SEASON_ID = "seasonId";
    String GHOST_PEEK_TEAM_ID = "ghostPeekTeamId";

    /**
     * Retrofit turns the Task.Status value into text with its string converter, which by default
     * uses toString. A null filter or seasonId is omitted from the query.
     */
    @GET("tasks")
    RestCall<ArrayList<Task>> getTasks(@Query(FILTER) Task.Status filterType, @Query(SEASON_ID) String seasonId);

    @GET("tasks/{ghostPeekTeamId}")
    RestCall<ArrayList<Task>> getGhostTasks(@Path(GHOST_PEEK_TEAM_ID) String ghostPeekTeamId, @Query(FILTER) Task.Status filterType, @Query(SEASON_ID) String seasonId);

    @GET("tasks/checkForNew")
    RestCall<CheckForNewTaskResponse> checkForNewTask();

    /**
     * Uses the same quiz/{quizId} route and QuizDetails type as QuizApi.getQuizDetails.
     */
    @GET("quiz/{quizId}")
    RestCall<QuizDetails> getQuizDetails(@Path(QUIZ_ID) String quizId);

    @GET("mission/{missionId}")
    RestCall<MissionDetails> getMissionDetails(@Path(MISSION_ID) String missionId);

    @GET("mission/{missionId}/{ghostPeekTeamId}")
    RestCall<MissionDetails> getGhostMissionDetails(@Path(MISSION_ID) String missionId, @Path(GHOST_PEEK_TEAM_ID) String ghostPeekTeamId);

    @PUT("mission/{missionId}/execution")
    RestCall<Void> modifyExecutionCount(@Path(MISSION_ID) String missionId, @Body EditMissionExecutionCountRequest editMissionExecutionCountRequest);

    /**
     * This is a multipart POST with one standalone part plus a list, and each list element becomes
     * its own part in the same body.
     */
    @Multipart
    @POST("files/mission/{missionId}/execution")
    RestCall<Void> addNewExecution(@Path(MISSION_ID) String missionId, @Part MultipartBody.Part avatarExecution, @Part List<MultipartBody.Part> parts);

    @Multipart
    @PUT("files/mission/execution/{executionId}")
    RestCall<Void> updateExecution(@Path(EXECUTION_ID) String executionId, @Part MultipartBody.Part avatarReference, @Part List<MultipartBody.Part> parts);

    @DELETE("mission/execution/{executionId}")
    RestCall<Void> deleteExecution(@Path(EXECUTION_ID) String executionId);

    @POST("mission/{missionId}/finalize")
    RestCall<Boolean> finalizeMission(@Path(MISSION_ID) String missionId);
}
