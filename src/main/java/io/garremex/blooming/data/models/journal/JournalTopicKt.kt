/*
 * Builds the fixed set of six journal topics from Android resources and looks single topics up by
 * id. The two builders return the same topics in the same list order and differ only in limit: the
 * plain one sets every limit to 0, and the complete one takes limits from a JournalGridSpec. Each
 * lookup rebuilds the whole list on every call. The id list and the background colour mapping are
 * hard-coded beside the builders, so adding or renumbering a topic means editing every function
 * here.
 */
@file:JvmName("JournalTopicKt")

package io.garremex.blooming.data.models.journal

import android.content.Context

import app.journal.coroutines.JournalGridSpec

import io.garremex.blooming.R

/**
 * Returns new instances on each call, so setting done on one result does not touch another. The
 * list order is ids 1, 2, 3, 6, 4, 5, while each order value equals its id, so sort by order to
 * get ascending order.
 */
fun getJournalTopicsData(context: Context): ArrayList<JournalTopic> {
    // Topic 3 passes no icon and gets JournalTopic's default app icon. Topics 4 and 5 pass no
    // color, so their color is null. Only gratitude sets characterLimit; the others keep 0.
    return arrayListOf(
        JournalTopic(
            1,
            1,
            context.getString(R.string.journal_topic_gratitude),
            R.drawable.ic_journal_topic_gratitude_black_24dp,
            R.color.topicGratitudeColor,
            limit = 0,
            titleInsertion = context.getString(R.string.journal_insertion_gratitude_title),
            hintInsertion = context.getString(R.string.journal_insertion_gratitude_hint),
            characterLimit = context.getResources()
                .getInteger(R.integer.journal_topic_gratitude_character_limit)
        ),
        JournalTopic(
            2,
            2,
            context.getString(R.string.journal_topic_memory),
            R.drawable.ic_journal_topic_memory_black_24dp,
            R.color.topicMemoryColor,
            limit = 0,
            titleInsertion = context.getString(R.string.journal_insertion_memory_title),
            hintInsertion = context.getString(R.string.journal_insertion_memory_hint)
        ),
        JournalTopic(
            3,
            3,
            context.getString(R.string.journal_topic_general),
            color = R.color.topicGeneralColor,
            limit = 0,
            titleInsertion = context.getString(R.string.journal_insertion_general_title),
            hintInsertion = context.getString(R.string.journal_insertion_general_hint)
        ),
        JournalTopic(
            6,
            6,
            context.getString(R.string.journal_topic_question),
            R.drawable.ic_journal_topic_question_black_24dp,
            R.color.topicQuestionColor,
            limit = 0,
            titleInsertion = "",
            hintInsertion = context.getString(R.string.journal_insertion_question_hint)
        ),
        JournalTopic(
            4,
            4,
            context.getString(R.string.journal_topic_daily_review),
            R.drawable.ic_date_black_24dp,
            limit = 0,
            titleInsertion = context.getString(R.string.journal_insertion_daily_review_title),
            hintInsertion = context.getString(R.string.journal_insertion_daily_review_hint)
        ),
        JournalTopic(
            5,
            5,
            context.getString(R.string.journal_topic_weekly_review),
            R.drawable.ic_calendar_white_24dp,
            limit = 0,
            titleInsertion = context.getString(R.string.journal_insertion_weekly_review_title),
            hintInsertion = context.getString(R.string.journal_insertion_weekly_review_hint)
        ))
}

/**
 * Same topics as getJournalTopicsData, except for limits: gratitude uses spanPrimary, question
 * uses spanSecondary, memory uses spanTertiary, general stays 0, and both reviews are 1. Keep the
 * two builders in sync when editing a topic.
 */
fun getJournalTopicsDataComplete(context: Context, specification: JournalGridSpec): ArrayList<JournalTopic> {
    return arrayListOf(
        JournalTopic(
            1,
            1,
            context.getString(R.string.journal_topic_gratitude),
            R.drawable.ic_journal_topic_gratitude_black_24dp,
            R.color.topicGratitudeColor,
            limit = specification.spanPrimary,
            titleInsertion = context.getString(R.string.journal_insertion_gratitude_title),
            hintInsertion = context.getString(R.string.journal_insertion_gratitude_hint),
            characterLimit = context.getResources()
                .getInteger(R.integer.journal_topic_gratitude_character_limit)
        ),
        JournalTopic(
            2,
            2,
            context.getString(R.string.journal_topic_memory),
            R.drawable.ic_journal_topic_memory_black_24dp,
            R.color.topicMemoryColor,
            limit = specification.spanTertiary,
            titleInsertion = context.getString(R.string.journal_insertion_memory_title),
            hintInsertion = context.getString(R.string.journal_insertion_memory_hint)
        ),
        JournalTopic(
            3,
            3,
            context.getString(R.string.journal_topic_general),
            color = R.color.topicGeneralColor,
            limit = 0,
            titleInsertion = context.getString(R.string.journal_insertion_general_title),
            hintInsertion = context.getString(R.string.journal_insertion_general_hint)
        ),
        JournalTopic(
            6,
            6,
            context.getString(R.string.journal_topic_question),
            R.drawable.ic_journal_topic_question_black_24dp,
            R.color.topicQuestionColor,
            limit = specification.spanSecondary,
            titleInsertion = "",
            hintInsertion = context.getString(R.string.journal_insertion_question_hint)
        ),
        JournalTopic(
            4,
            4,
            context.getString(R.string.journal_topic_daily_review),
            R.drawable.ic_date_black_24dp,
            limit = 1,
            titleInsertion = context.getString(R.string.journal_insertion_daily_review_title),
            hintInsertion = context.getString(R.string.journal_insertion_daily_review_hint)
        ),
        JournalTopic(
            5,
            5,
            context.getString(R.string.journal_topic_weekly_review),
            R.drawable.ic_calendar_white_24dp,
            limit = 1,
            titleInsertion = context.getString(R.string.journal_insertion_weekly_review_title),
            hintInsertion = context.getString(R.string.journal_insertion_weekly_review_hint)
        ))
}

/**
 * Builds all six topics and returns the first one whose id matches. Any id outside 1 to 6 makes
 * first throw NoSuchElementException. Every limit in the result is 0.
 */
fun getJournalTopicById(id: Int, context: Context): JournalTopic {
    return getJournalTopicsData(context).first { it.id == id }
}

/**
 * Works like getJournalTopicById but takes limits from specification. For example, id 4 yields
 * limit 1, and id 1 yields specification.spanPrimary.
 */
fun getJournalTopicByIdComplete(id: Int, context: Context, specification: JournalGridSpec): JournalTopic {
    return getJournalTopicsDataComplete(context, specification).first { it.id == id }
}

/**
 * Collection of the IDs of the journal topics.
 */
fun getJournalTopicsId(): ArrayList<Int> {
    // These are in numeric order, unlike the list order of the builders, and they must match the
    // ids those builders create.
    return arrayListOf(1, 2, 3, 4, 5, 6)
}

/**
 * Returns background color depending on the given topic.
 */
fun getBackgroundTopicById(id: Int): Int {
    // Ids 4 and 5 have no case of their own and share the review background with any unknown id,
    // so 5 and 42 both return backgroundTopicReviewColor.
    return when (id) {
        1 -> R.color.backgroundTopicGratitudeColor
        2 -> R.color.backgroundTopicMemoryColor
        3 -> R.color.backgroundTopicGeneralColor
        6 -> R.color.backgroundTopicQuestionColor
        else -> R.color.backgroundTopicReviewColor
    }
}
