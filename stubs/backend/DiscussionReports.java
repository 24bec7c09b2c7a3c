package stubs.backend;

/*
 Stands in for the servers' abuse reports on discussion posts (the report screen, ReportBlockActivity): a member
 reports a post of their organisation with a reason, and the report is kept on the post ("reports": {userId,
 reason, courseId}).
 */

import com.google.gson.JsonObject;

final class DiscussionReports {

    private DiscussionReports() {
    }

    /** Files the report; null once it is kept, else why it is refused. */
    static String report(JsonObject post, JsonObject org, JsonObject user, String reason, String courseId) {
        if (post == null || !Store.str(post, "orgId").equals(Store.str(org, "_id"))) return "Post not found";
        if (reason.isEmpty()) return "Choose a reason";
        JsonObject report = new JsonObject();
        report.addProperty("userId", Store.str(user, "_id"));
        report.addProperty("reason", reason);
        if (!courseId.isEmpty()) report.addProperty("courseId", courseId);
        Store.arr(post, "reports").add(report);
        return null;
    }
}
