/*
 * Display states a task can be mapped to, split into mission and quiz kinds.
 */
package sp.app.android.screen.missions.model;

public enum TaskState {
    MISSION_NEW, MISSION_IN_PROGRESS, MISSION_READY, MISSION_BONUS, MISSION_REWARD_FOR_ATTEMPT, QUIZ_NEW, QUIZ_IN_PROGRESS
}
