/*
 * Lists the kinds of store feed section, each paired with a lowercase snake_case route string. The
 * route is private, and no lookup by route is defined here.
 */
package app.feed

enum class StoreSection(private val route: String) {
    CONTINUE_WATCHING("continue_watching"), LIVE_SESSIONS("live_sessions"), ALL_COURSES("all_courses"), ALL_COURSES_LESS_COURSE(
        "all_courses_less_course"
    ),
    PACKAGE("package"), AVAILABLE_FREE("available_free"), POPULAR("popular"), TOP_RATED("top_rated"), NEWLY_ADDED(
        "newly_added"
    ),
    CUSTOM_CURATED("custom_curated"), COURSE("course"), CATEGORY("category"), LOADING("loading"), NONE(
        "none"
    );

    companion object {
    }
}
