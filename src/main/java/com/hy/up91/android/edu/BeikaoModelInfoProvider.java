/*
 * Supplies a fixed list of model class names as one comma-separated string through the
 * InfoProvider interface.
 */
package com.hy.up91.android.edu;

import com.activeandroid.annotation.InfoProvider;

public class BeikaoModelInfoProvider implements InfoProvider {
    /**
     * Fully qualified class names, joined by commas with no spaces, so splitting on commas yields
     * each name as is. The list spans the logreport, lesson, exercise, download core, assist, vote
     * and error-log packages. It names an AppMessage class from two packages (logreport and
     * error.log), so entries must be matched by full name, never by simple name. Adding or
     * removing a model means editing this constant and the string in getModels alike.
     */
    public static final String MODEL_INFO = "com.nd.log.logreport.model.AppMessage,com.up91.android.exercise.service.model.race.Area,com.nd.android.lesson.model.Chapter,com.hy.up91.android.edu.service.model.Course,com.hy.up91.android.edu.service.model.CourseCatalog,com.nd.android.lesson.model.MyCourseItem,com.nd.android.lesson.model.CourseInfo,com.nd.log.logreport.model.DeviceMessage,com.nd.hy.android.download.core.data.model.DownloadResource,com.nd.hy.android.download.core.data.model.DownloadTask,com.nd.android.lesson.model.EditPersonalInfo,com.nd.android.lesson.model.EnrolmentsCourse,com.up91.android.exercise.service.model.question.ExerciseSerial,com.up91.android.exercise.service.model.race.FinishRace,com.hy.up91.android.edu.service.model.race.FinishRaceList,com.up91.android.exercise.service.model.GuideUser,com.nd.android.lesson.model.LiveCourseSchedules,com.hy.up91.android.edu.service.model.MyRank,com.nd.android.lesson.model.NativeStudyProgress,com.up91.android.exercise.service.model.Note,com.nd.android.lesson.model.PersonalInfo,com.up91.android.exercise.service.model.question.Question,com.up91.android.exercise.service.model.race.Race,com.up91.android.exercise.service.model.RaceContinueState,com.hy.up91.android.edu.service.model.RaceHonor,com.up91.android.exercise.service.model.RaceUnusualState,com.up91.android.exercise.service.model.RaceParam,com.up91.android.exercise.service.model.race.RaceStatistics,com.up91.android.exercise.service.model.race.Rank,com.nd.hy.android.download.core.data.model.ResourceRepository,com.up91.android.exercise.service.model.smart.SmartCatalogs,com.up91.android.exercise.service.model.smart.SmartStatistics,com.nd.hy.android.error.log.model.UploadTime,com.up91.android.exercise.service.model.UserAnswer,com.hy.up91.android.edu.service.model.UserInfo,com.hy.up91.android.edu.service.model.Special,com.nd.hy.android.hermes.assist.data.UserModel,com.nd.hy.android.error.log.model.UploadErrorMessage,com.nd.hy.android.hermes.assist.model.PaperModel,com.nd.android.lesson.vote.data.BKVoteGroup,com.nd.hy.android.error.log.model.AppMessage";

    public BeikaoModelInfoProvider() {
    }

    @Override
    public String getModels() {
        // Returns a literal with the same content as MODEL_INFO, not the constant itself. A class
        // added to only one of the two makes them differ, so both must be changed together.
        return "com.nd.log.logreport.model.AppMessage,com.up91.android.exercise.service.model.race.Area,com.nd.android.lesson.model.Chapter,com.hy.up91.android.edu.service.model.Course,com.hy.up91.android.edu.service.model.CourseCatalog,com.nd.android.lesson.model.MyCourseItem,com.nd.android.lesson.model.CourseInfo,com.nd.log.logreport.model.DeviceMessage,com.nd.hy.android.download.core.data.model.DownloadResource,com.nd.hy.android.download.core.data.model.DownloadTask,com.nd.android.lesson.model.EditPersonalInfo,com.nd.android.lesson.model.EnrolmentsCourse,com.up91.android.exercise.service.model.question.ExerciseSerial,com.up91.android.exercise.service.model.race.FinishRace,com.hy.up91.android.edu.service.model.race.FinishRaceList,com.up91.android.exercise.service.model.GuideUser,com.nd.android.lesson.model.LiveCourseSchedules,com.hy.up91.android.edu.service.model.MyRank,com.nd.android.lesson.model.NativeStudyProgress,com.up91.android.exercise.service.model.Note,com.nd.android.lesson.model.PersonalInfo,com.up91.android.exercise.service.model.question.Question,com.up91.android.exercise.service.model.race.Race,com.up91.android.exercise.service.model.RaceContinueState,com.hy.up91.android.edu.service.model.RaceHonor,com.up91.android.exercise.service.model.RaceUnusualState,com.up91.android.exercise.service.model.RaceParam,com.up91.android.exercise.service.model.race.RaceStatistics,com.up91.android.exercise.service.model.race.Rank,com.nd.hy.android.download.core.data.model.ResourceRepository,com.up91.android.exercise.service.model.smart.SmartCatalogs,com.up91.android.exercise.service.model.smart.SmartStatistics,com.nd.hy.android.error.log.model.UploadTime,com.up91.android.exercise.service.model.UserAnswer,com.hy.up91.android.edu.service.model.UserInfo,com.hy.up91.android.edu.service.model.Special,com.nd.hy.android.hermes.assist.data.UserModel,com.nd.hy.android.error.log.model.UploadErrorMessage,com.nd.hy.android.hermes.assist.model.PaperModel,com.nd.android.lesson.vote.data.BKVoteGroup,com.nd.hy.android.error.log.model.AppMessage";
    }
}
