package stubs.backend;

/*
 Stands in for the servers' assessment side, over the same in-memory state as Store:
 a course's tests (meta, the test itself, its validity and attempt count), the answers saved while a
 test runs, the submission and its score, the user's report of every attempt (per question too) and
 the organisation's leaderboard; the tests in the user's library by subject, with their chapters and goals, the
 user's recent attempts and the marks per goal. A test in sections (galridex:showSectionGrouping) is reported per section.
 Seed data sits under the seed's top-level key "quiz": "library" (user id -> the library's tests),
 "assessments" ([{_id, orgAlias, courseId, galridex:resource}], the resource as the app reads it,
 with its answer key under galridex:answers) and "attempts" ([{_id, userId, assessmentId, ...}]).
 A course test is open to users who have its course in their library. A submission scores the saved
 answers against the key: a question's mark when the chosen options are exactly the correct ones,
 minus its penalty when they are not, nothing when skipped.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class QuizData {

    private final Store store;
    private final JsonArray assessments;
    private final JsonArray attempts;
    private final JsonObject library;
    // user id + "|" + assessment id -> the answers saved so far ({questionId: [optionIds]}) and time
    private final Map<String, JsonObject> saved = new HashMap<>();
    private int attemptCount = 0;

    QuizData(Store store, JsonObject data) {
        this.store = store;
        JsonObject d = data == null ? new JsonObject() : data;
        assessments = d.has("assessments") ? d.getAsJsonArray("assessments") : new JsonArray();
        attempts = d.has("attempts") ? d.getAsJsonArray("attempts") : new JsonArray();
        library = d.has("library") ? d.getAsJsonObject("library") : new JsonObject();
    }

    /** The assessment of the organisation, or null. */
    JsonObject assessment(JsonObject org, String id) {
        for (JsonElement e : assessments) {
            JsonObject a = e.getAsJsonObject();
            if (Store.str(a, "_id").equals(id) && Store.str(a, "orgAlias").equals(Store.str(org, "alias"))) return a;
        }
        return null;
    }

    private static JsonObject resource(JsonObject a) {
        return a.getAsJsonObject("galridex:resource");
    }

    /** Whether the user may take the test: it belongs to a course in the user's library. */
    boolean open(JsonObject user, JsonObject a) {
        return store.owns(user, "library", "courseId", Store.str(a, "courseId"));
    }

    /** GET assessments/{id}/meta: the test's settings, without its questions. */
    JsonObject meta(JsonObject a) {
        JsonObject r = resource(a).deepCopy();
        r.remove("galridex:questions");
        r.remove("galridex:answers");
        JsonObject item = new JsonObject();
        item.addProperty("_id", Store.str(a, "_id"));
        item.add("galridex:resource", r);
        JsonArray data = new JsonArray();
        data.add(item);
        JsonObject out = new JsonObject();
        out.add("data", data);
        return out;
    }

    /** The user's submitted attempts of the test, oldest first. */
    private List<JsonObject> attemptsOf(String userId, String assessmentId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : attempts) {
            JsonObject t = e.getAsJsonObject();
            if (Store.str(t, "userId").equals(userId) && Store.str(t, "assessmentId").equals(assessmentId)) out.add(t);
        }
        return out;
    }

    JsonArray attempts(String userId, String assessmentId) {
        JsonArray out = new JsonArray();
        for (JsonObject t : attemptsOf(userId, assessmentId)) out.add(t.deepCopy());
        return out;
    }

    int attemptsMade(JsonObject user, JsonObject a) {
        return attemptsOf(Store.str(user, "_id"), Store.str(a, "_id")).size();
    }

    /** Attempts left (-1: no limit). */
    private int attemptsLeft(JsonObject user, JsonObject a) {
        String allowed = Store.str(resource(a), "galridex:allowedAttempts");
        if (allowed.isEmpty() || allowed.equals("-1")) return -1;
        return Math.max(0, Integer.parseInt(allowed) - attemptsMade(user, a));
    }

    /**
     * GET v1/assessments/{id}: the test to take. The answer key goes out only when the test shows
     * solutions after each question; answers saved earlier come back as the incomplete attempt.
     * Null when no attempt is left.
     */
    JsonObject test(JsonObject user, JsonObject a) {
        if (attemptsLeft(user, a) == 0) return null;
        JsonObject out = new JsonObject();
        out.addProperty("_id", Store.str(a, "_id"));
        JsonObject r = resource(a).deepCopy();
        if (!Store.str(r, "galridex:showSolutionsAfter").equalsIgnoreCase("question")) r.remove("galridex:answers");
        out.add("galridex:resource", r);
        out.addProperty("attempted", attemptsMade(user, a) > 0);
        JsonObject s = saved.get(Store.str(user, "_id") + "|" + Store.str(a, "_id"));
        if (s != null) out.add("incompleteAttempt", s.deepCopy());
        return out;
    }

    /** POST assessments/{id}/questions/attempted/update: keeps the answers given so far. */
    void saveAnswers(JsonObject user, JsonObject a, String answers, String totalTime) {
        JsonObject s = new JsonObject();
        s.add("selectedOptions", answers.startsWith("{") ? JsonParser.parseString(answers) : new JsonObject());
        s.addProperty("totalTime", totalTime.isEmpty() ? 0 : Long.parseLong(totalTime));
        saved.put(Store.str(user, "_id") + "|" + Store.str(a, "_id"), s);
    }

    /** POST v1/assessments/{id}/submit: scores the saved answers into a new attempt; null when none were saved. */
    JsonObject submit(JsonObject user, JsonObject a) {
        JsonObject s = saved.remove(Store.str(user, "_id") + "|" + Store.str(a, "_id"));
        if (s == null) return null;
        JsonObject chosen = s.getAsJsonObject("selectedOptions");
        Map<String, JsonArray> key = new HashMap<>();
        for (JsonElement e : Store.arr(resource(a).getAsJsonObject("galridex:answers"), "answer")) {
            JsonObject ans = e.getAsJsonObject();
            JsonElement opt = ans.getAsJsonObject("correctOptions").get("option");
            JsonArray correct = new JsonArray();
            if (opt.isJsonArray()) correct.addAll(opt.getAsJsonArray());
            else correct.add(opt.getAsString());
            key.put(Store.str(ans, "questionId"), correct);
        }
        double marks = 0, total = 0, correctMarks = 0, incorrectMarks = 0;
        JsonArray correctIds = new JsonArray(), incorrectIds = new JsonArray(), skippedIds = new JsonArray();
        JsonObject perQuestion = new JsonObject();
        // the options chosen for each question ([] when skipped), as the solutions' review reads them
        JsonObject selected = new JsonObject();
        for (JsonElement e : Store.arr(resource(a).getAsJsonObject("galridex:questions"), "question")) {
            JsonObject q = e.getAsJsonObject();
            String id = Store.str(q, "id");
            double mark = Double.parseDouble(Store.str(q, "mark"));
            double penalty = Store.str(q, "penalty").isEmpty() ? 0 : Double.parseDouble(Store.str(q, "penalty"));
            total += mark;
            JsonArray given = chosen.has(id) && chosen.get(id).isJsonArray() ? chosen.getAsJsonArray(id) : new JsonArray();
            selected.add(id, given.deepCopy());
            JsonObject qr = new JsonObject();
            if (given.size() == 0) {
                skippedIds.add(id);
                qr.addProperty("result", "skipped");
            } else if (sameOptions(given, key.get(id))) {
                correctIds.add(id);
                marks += mark;
                correctMarks += mark;
                qr.addProperty("result", "correct");
            } else {
                incorrectIds.add(id);
                marks -= penalty;
                incorrectMarks += penalty;
                qr.addProperty("result", "incorrect");
            }
            perQuestion.add(id, qr);
        }
        String id = "attempt-a7-" + (++attemptCount);
        JsonObject t = new JsonObject();
        t.addProperty("_id", id);
        t.addProperty("questionLevelId", id);
        t.addProperty("userId", Store.str(user, "_id"));
        t.addProperty("fname", Store.str(user, "fname"));
        t.addProperty("assessmentId", Store.str(a, "_id"));
        t.addProperty("courseId", Store.str(a, "courseId"));
        int n = correctIds.size() + incorrectIds.size() + skippedIds.size();
        t.addProperty("totalQuestions", n);
        t.addProperty("marksObtained", marks);
        t.addProperty("assessmentTotalMarks", total);
        t.addProperty("correctQuestions", correctIds.size());
        t.addProperty("incorrectQuestions", incorrectIds.size());
        t.addProperty("skippedQuestions", skippedIds.size());
        t.addProperty("correctQuestionsMarks", correctMarks);
        t.addProperty("incorrectQuestionsMarks", incorrectMarks);
        t.addProperty("skippedQuestionsMarks", 0);
        long time = s.get("totalTime").getAsLong();
        // milliseconds, whole, as the player sends them and the report's models read them
        t.addProperty("totalTime", time);
        t.addProperty("timePerQuestion", n == 0 ? 0 : time / 1000 / n);
        t.addProperty("percentage", total == 0 ? 0 : Math.round(marks * 10000 / total) / 100.0);
        int answered = correctIds.size() + incorrectIds.size();
        t.addProperty("accuracy", answered == 0 ? 0 : Math.round(correctIds.size() * 10000.0 / answered) / 100.0);
        JsonObject created = new JsonObject();
        created.addProperty("$date", Instant.now().toString());
        t.add("createdDate", created);
        t.add("correctQuestionIds", correctIds);
        t.add("incorrectQuestionIds", incorrectIds);
        t.add("skippedQuestionIds", skippedIds);
        t.add("userQuestionReport", perQuestion);
        t.add("userSelectedOptions", selected);
        attempts.add(t);
        return t;
    }

    private static boolean sameOptions(JsonArray given, JsonArray correct) {
        if (correct == null || given.size() != correct.size()) return false;
        for (JsonElement g : given) {
            if (!correct.contains(g)) return false;
        }
        return true;
    }

    /** GET v1/assessments/{id}/users: the user's report of every attempt (no report before the first), and the test with its key. */
    /**
     * An attempt's report per goal (each question's galridex:objective): its questions answered right,
     * wrong and skipped, the marks they carry and those obtained (a wrong answer costs the penalty).
     */
    private JsonArray goalReport(JsonObject a, JsonObject t) {
        Map<String, JsonObject> byGoal = new java.util.LinkedHashMap<>();
        JsonObject results = t.has("userQuestionReport") ? t.getAsJsonObject("userQuestionReport") : new JsonObject();
        for (JsonElement e : Store.arr(resource(a).getAsJsonObject("galridex:questions"), "question")) {
            JsonObject q = e.getAsJsonObject();
            JsonObject g = byGoal.computeIfAbsent(Store.str(q, "galridex:objective"), name -> {
                JsonObject o = new JsonObject();
                o.addProperty("questionLevelId", Store.str(t, "questionLevelId"));
                o.addProperty("goalName", name);
                for (String k : new String[]{"correctQuestions", "incorrectQuestions", "skipped", "totalQuestions"}) o.addProperty(k, 0);
                o.addProperty("totalMarks", 0.0);
                o.addProperty("marksObtained", 0.0);
                return o;
            });
            double mark = Double.parseDouble(Store.str(q, "mark"));
            double penalty = Store.str(q, "penalty").isEmpty() ? 0 : Double.parseDouble(Store.str(q, "penalty"));
            String result = Store.str(results.getAsJsonObject(Store.str(q, "id")), "result");
            String counter = result.equals("correct") ? "correctQuestions" : result.equals("incorrect") ? "incorrectQuestions" : "skipped";
            g.addProperty(counter, g.get(counter).getAsInt() + 1);
            g.addProperty("totalQuestions", g.get("totalQuestions").getAsInt() + 1);
            g.addProperty("totalMarks", g.get("totalMarks").getAsDouble() + mark);
            double got = result.equals("correct") ? mark : result.equals("incorrect") ? -penalty : 0;
            g.addProperty("marksObtained", g.get("marksObtained").getAsDouble() + got);
        }
        JsonArray out = new JsonArray();
        byGoal.values().forEach(out::add);
        return out;
    }

    /**
     * An attempt's report per difficulty level (each question's "difficulty", when the test gives them):
     * {questionLevelId, Easy|Medium|Hard: {totalQuestions, correct, incorrect, skipped, marks, accuracy}},
     * the accuracy being the share of the answered questions answered right, in percent; null without levels.
     */
    private JsonObject difficultyReport(JsonObject a, JsonObject t) {
        JsonObject out = null;
        JsonObject results = t.has("userQuestionReport") ? t.getAsJsonObject("userQuestionReport") : new JsonObject();
        for (JsonElement e : Store.arr(resource(a).getAsJsonObject("galridex:questions"), "question")) {
            JsonObject q = e.getAsJsonObject();
            String level = Store.str(q, "difficulty");
            if (level.isEmpty()) continue;
            if (out == null) {
                out = new JsonObject();
                out.addProperty("questionLevelId", Store.str(t, "questionLevelId"));
                out.add("createdDate", t.get("createdDate"));
            }
            if (!out.has(level)) {
                JsonObject d = new JsonObject();
                for (String k : new String[]{"totalQuestions", "correctQuestions", "inCorrectQuestions", "skippedQuestions", "timeTaken"}) d.addProperty(k, 0);
                d.addProperty("totalMarks", 0.0);
                d.addProperty("marksObtained", 0.0);
                out.add(level, d);
            }
            JsonObject d = out.getAsJsonObject(level);
            double mark = Double.parseDouble(Store.str(q, "mark"));
            double penalty = Store.str(q, "penalty").isEmpty() ? 0 : Double.parseDouble(Store.str(q, "penalty"));
            String result = Store.str(results.getAsJsonObject(Store.str(q, "id")), "result");
            String counter = result.equals("correct") ? "correctQuestions" : result.equals("incorrect") ? "inCorrectQuestions" : "skippedQuestions";
            d.addProperty(counter, d.get(counter).getAsInt() + 1);
            d.addProperty("totalQuestions", d.get("totalQuestions").getAsInt() + 1);
            d.addProperty("totalMarks", d.get("totalMarks").getAsDouble() + mark);
            JsonObject answer = results.getAsJsonObject(Store.str(q, "id"));
            if (answer != null && answer.has("questionTime")) d.addProperty("timeTaken", d.get("timeTaken").getAsLong() + answer.get("questionTime").getAsLong());
            d.addProperty("marksObtained", d.get("marksObtained").getAsDouble() + (result.equals("correct") ? mark : result.equals("incorrect") ? -penalty : 0));
            int answered = d.get("correctQuestions").getAsInt() + d.get("inCorrectQuestions").getAsInt();
            d.addProperty("accuracy", answered == 0 ? 0.0 : Math.round(1000.0 * d.get("correctQuestions").getAsInt() / answered) / 10.0);
        }
        return out;
    }

    /**
     * An attempt's report per section (each question's "section", its name being the part before the first comma),
     * when the test groups its questions by section: {questionLevelId, createdDate, name: {marksObtained, counts and
     * marks of the right, wrong and skipped answers, totalSectionMarks, sectionAccuracy, sectionPercentage,
     * sectionPercentile (the share of the test's attempts with at most these marks in the section), sectionTimeTaken}};
     * null without sections.
     */
    private JsonObject sectionReport(JsonObject a, JsonObject t) {
        if (!resource(a).has("galridex:showSectionGrouping") || !resource(a).get("galridex:showSectionGrouping").getAsBoolean()) return null;
        JsonObject out = null;
        JsonObject results = t.has("userQuestionReport") ? t.getAsJsonObject("userQuestionReport") : new JsonObject();
        for (JsonElement e : Store.arr(resource(a).getAsJsonObject("galridex:questions"), "question")) {
            JsonObject q = e.getAsJsonObject();
            String name = Store.str(q, "section").split(",")[0].trim();
            if (name.isEmpty()) continue;
            if (out == null) {
                out = new JsonObject();
                out.addProperty("questionLevelId", Store.str(t, "questionLevelId"));
                out.add("createdDate", t.get("createdDate"));
            }
            if (!out.has(name)) {
                JsonObject d = new JsonObject();
                for (String k : new String[]{"sectionTotalQuestions", "sectionCorrectQuestions", "sectionInCorrectQuestions", "sectionSkippedQuestions", "sectionTimeTaken"}) d.addProperty(k, 0);
                for (String k : new String[]{"marksObtained", "totalSectionMarks", "sectionCorrectQuestionsMarks", "sectionInCorrectQuestionsMarks", "sectionSkippedQuestionsMarks"}) d.addProperty(k, 0.0);
                out.add(name, d);
            }
            JsonObject d = out.getAsJsonObject(name);
            double mark = Double.parseDouble(Store.str(q, "mark"));
            double penalty = Store.str(q, "penalty").isEmpty() ? 0 : Double.parseDouble(Store.str(q, "penalty"));
            JsonObject answer = results.getAsJsonObject(Store.str(q, "id"));
            String result = Store.str(answer, "result");
            String kind = result.equals("correct") ? "Correct" : result.equals("incorrect") ? "InCorrect" : "Skipped";
            d.addProperty("section" + kind + "Questions", d.get("section" + kind + "Questions").getAsInt() + 1);
            double carried = result.equals("incorrect") ? penalty : mark;
            d.addProperty("section" + kind + "QuestionsMarks", d.get("section" + kind + "QuestionsMarks").getAsDouble() + carried);
            d.addProperty("sectionTotalQuestions", d.get("sectionTotalQuestions").getAsInt() + 1);
            d.addProperty("totalSectionMarks", d.get("totalSectionMarks").getAsDouble() + mark);
            d.addProperty("marksObtained", d.get("marksObtained").getAsDouble() + (result.equals("correct") ? mark : result.equals("incorrect") ? -penalty : 0));
            if (answer != null && answer.has("questionTime")) d.addProperty("sectionTimeTaken", d.get("sectionTimeTaken").getAsLong() + answer.get("questionTime").getAsLong());
        }
        if (out == null) return null;
        for (Map.Entry<String, JsonElement> s : out.entrySet()) {
            if (!s.getValue().isJsonObject() || s.getKey().equals("createdDate")) continue;
            JsonObject d = s.getValue().getAsJsonObject();
            int answered = d.get("sectionCorrectQuestions").getAsInt() + d.get("sectionInCorrectQuestions").getAsInt();
            d.addProperty("sectionAccuracy", answered == 0 ? 0 : Math.round(100f * d.get("sectionCorrectQuestions").getAsInt() / answered));
            double total = d.get("totalSectionMarks").getAsDouble(), got = d.get("marksObtained").getAsDouble();
            d.addProperty("sectionPercentage", total == 0 ? 0 : Math.round(got * 10000 / total) / 100.0);
            int all = 0, notAbove = 0;
            for (JsonElement e : attempts) {
                JsonObject other = e.getAsJsonObject();
                if (!Store.str(other, "assessmentId").equals(Store.str(a, "_id"))) continue;
                all++;
                if (sectionMarks(a, other, s.getKey()) <= got) notAbove++;
            }
            d.addProperty("sectionPercentile", all == 0 ? 0 : Math.round(notAbove * 10000.0 / all) / 100.0);
        }
        return out;
    }

    /** The marks an attempt got in one section. */
    private double sectionMarks(JsonObject a, JsonObject t, String name) {
        double got = 0;
        JsonObject results = t.has("userQuestionReport") ? t.getAsJsonObject("userQuestionReport") : new JsonObject();
        for (JsonElement e : Store.arr(resource(a).getAsJsonObject("galridex:questions"), "question")) {
            JsonObject q = e.getAsJsonObject();
            if (!Store.str(q, "section").split(",")[0].trim().equals(name)) continue;
            String result = Store.str(results.getAsJsonObject(Store.str(q, "id")), "result");
            if (result.equals("correct")) got += Double.parseDouble(Store.str(q, "mark"));
            else if (result.equals("incorrect") && !Store.str(q, "penalty").isEmpty()) got -= Double.parseDouble(Store.str(q, "penalty"));
        }
        return got;
    }

    /**
     * An attempt's answers with each question's figures over all the test's attempts: the share that answered it
     * (attemptPercent), the share that answered it right (correctPercent), in percent, and the mean time (averageTime).
     */
    private JsonObject withQuestionFigures(JsonObject a, JsonObject mine) {
        JsonObject out = mine == null ? new JsonObject() : mine.deepCopy();
        for (Map.Entry<String, JsonElement> q : out.entrySet()) {
            int all = 0, answered = 0, right = 0;
            long time = 0;
            for (JsonElement e : attempts) {
                JsonObject other = e.getAsJsonObject();
                if (!Store.str(other, "assessmentId").equals(Store.str(a, "_id")) || !other.has("userQuestionReport")) continue;
                all++;
                JsonObject r = other.getAsJsonObject("userQuestionReport").getAsJsonObject(q.getKey());
                String result = Store.str(r, "result");
                if (result.equals("correct") || result.equals("incorrect")) answered++;
                if (result.equals("correct")) right++;
                if (r != null && r.has("questionTime")) time += r.get("questionTime").getAsLong();
            }
            JsonObject r = q.getValue().getAsJsonObject();
            r.addProperty("attemptPercent", all == 0 ? 0 : Math.round(answered * 10000.0 / all) / 100.0);
            r.addProperty("correctPercent", all == 0 ? 0 : Math.round(right * 10000.0 / all) / 100.0);
            r.addProperty("averageTime", all == 0 ? 0 : time / all);
        }
        return out;
    }

    JsonObject report(JsonObject org, JsonObject user, JsonObject a) {
        JsonObject out = new JsonObject();
        List<JsonObject> mine = attemptsOf(Store.str(user, "_id"), Store.str(a, "_id"));
        // the newest attempt first: the screens read the first entry as the user's report
        mine.sort((x, y) -> Store.str(y.getAsJsonObject("createdDate"), "$date").compareTo(Store.str(x.getAsJsonObject("createdDate"), "$date")));
        if (!mine.isEmpty()) {
            JsonObject p = new JsonObject();
            p.addProperty("_id", "report-" + Store.str(user, "_id") + "-" + Store.str(a, "_id"));
            p.addProperty("courseId", Store.str(a, "courseId"));
            p.addProperty("userId", Store.str(user, "_id"));
            p.addProperty("assessmentId", Store.str(a, "_id"));
            p.addProperty("orgId", Store.str(org, "_id"));
            List<JsonObject> board = leaderboard(a);
            for (int i = 0; i < board.size(); i++) {
                if (Store.str(board.get(i), "userId").equals(Store.str(user, "_id"))) p.addProperty("rank", i + 1);
            }
            p.addProperty("totalStudents", board.size());
            JsonArray levels = new JsonArray();
            JsonArray questions = new JsonArray();
            JsonArray goals = new JsonArray();
            JsonArray difficulties = new JsonArray();
            JsonArray sections = new JsonArray();
            for (JsonObject t : mine) {
                JsonObject bySection = sectionReport(a, t);
                if (bySection != null) sections.add(bySection);
                JsonObject byDifficulty = difficultyReport(a, t);
                if (byDifficulty != null) difficulties.add(byDifficulty);
                JsonObject level = t.deepCopy();
                level.remove("correctQuestionIds");
                level.remove("incorrectQuestionIds");
                level.remove("skippedQuestionIds");
                level.remove("userQuestionReport");
                level.remove("userSelectedOptions");
                // the date as stored ($date) and as epoch milliseconds (time), as the screens read it
                if (level.has("createdDate") && level.get("createdDate").isJsonObject() && level.getAsJsonObject("createdDate").has("$date")) {
                    JsonObject created = level.getAsJsonObject("createdDate");
                    created.addProperty("time", Instant.parse(Store.str(created, "$date")).toEpochMilli());
                }
                levels.add(level);
                goals.addAll(goalReport(a, t));
                JsonObject q = new JsonObject();
                q.addProperty("_id", Store.str(t, "questionLevelId"));
                q.add("totalTime", t.get("totalTime"));
                q.add("correctQuestionIds", t.get("correctQuestionIds"));
                q.add("incorrectQuestionIds", t.get("incorrectQuestionIds"));
                q.add("skippedQuestionIds", t.get("skippedQuestionIds"));
                q.add("userQuestionReport", withQuestionFigures(a, t.getAsJsonObject("userQuestionReport")));
                if (t.has("userSelectedOptions")) q.add("userSelectedOptions", t.get("userSelectedOptions"));
                questions.add(q);
            }
            p.add("userAssessmentLevelReport", levels);
            p.add("userQuestionLevelReport", questions);
            p.add("userGoalLevelReport", goals);
            if (difficulties.size() > 0) p.add("difficultyLevelReport", difficulties);
            if (sections.size() > 0) p.add("sectionLevelReport", sections);
            out.add("practiceReport", p);
        }
        JsonObject assessment = new JsonObject();
        assessment.addProperty("_id", Store.str(a, "_id"));
        assessment.add("galridex:resource", resource(a).deepCopy());
        out.add("assessment", assessment);
        return out;
    }

    /** Each user's best attempt of the test, best marks first (the faster one on a tie). */
    private List<JsonObject> leaderboard(JsonObject a) {
        Map<String, JsonObject> best = new HashMap<>();
        for (JsonElement e : attempts) {
            JsonObject t = e.getAsJsonObject();
            if (!Store.str(t, "assessmentId").equals(Store.str(a, "_id"))) continue;
            JsonObject b = best.get(Store.str(t, "userId"));
            if (b == null || Store.num(t, "marksObtained") > Store.num(b, "marksObtained")) best.put(Store.str(t, "userId"), t);
        }
        List<JsonObject> rows = new ArrayList<>(best.values());
        rows.sort((x, y) -> Store.num(x, "marksObtained") != Store.num(y, "marksObtained")
                ? Double.compare(Store.num(y, "marksObtained"), Store.num(x, "marksObtained"))
                : Double.compare(Store.num(x, "totalTime"), Store.num(y, "totalTime")));
        return rows;
    }

    /** GET assessments/{id}/org/reports: one page of the leaderboard. */
    JsonObject leaderboardPage(JsonObject a, int skip, int limit) {
        List<JsonObject> rows = leaderboard(a);
        JsonArray data = new JsonArray();
        for (int i = skip; i < rows.size() && i < skip + limit; i++) {
            JsonObject t = rows.get(i);
            JsonObject row = new JsonObject();
            row.addProperty("userId", Store.str(t, "userId"));
            row.addProperty("fname", Store.str(t, "fname"));
            row.addProperty("rank", i + 1);
            for (String k : new String[]{"assessmentTotalMarks", "marksObtained", "correctQuestions", "incorrectQuestions", "skippedQuestions", "questionLevelId"}) {
                row.add(k, t.get(k));
            }
            row.addProperty("totalTime", (long) Store.num(t, "totalTime"));
            row.addProperty("percentile", rows.size() == 1 ? 100.0 : Math.round((rows.size() - 1 - i) * 10000.0 / (rows.size() - 1)) / 100.0);
            data.add(row);
        }
        JsonObject out = new JsonObject();
        out.add("data", data);
        out.addProperty("total", rows.size());
        out.addProperty("limit", limit);
        out.addProperty("skip", skip);
        return out;
    }

    // ---- the library's assessments: seed "quiz"."library": {userId: [{_id, title, subject,
    // totalQuestions, totalTime, chapters: [{name, goals: [...]}]}]}

    private JsonArray libraryOf(JsonObject user) {
        return library.has(Store.str(user, "_id")) ? library.getAsJsonArray(Store.str(user, "_id")) : new JsonArray();
    }

    /** GET v1/users/assessments/subjects: per subject its tests, chapters and goals, and the goals of the tests taken. */
    JsonArray subjects(JsonObject user) {
        Map<String, JsonObject> bySubject = new java.util.LinkedHashMap<>();
        Map<String, java.util.Set<String>> goals = new HashMap<>();
        Map<String, java.util.Set<String>> done = new HashMap<>();
        for (JsonElement e : libraryOf(user)) {
            JsonObject a = e.getAsJsonObject();
            String subject = Store.str(a, "subject");
            JsonObject s = bySubject.computeIfAbsent(subject, k -> {
                JsonObject o = new JsonObject();
                JsonObject id = new JsonObject();
                id.addProperty("subject", k);
                o.add("_id", id);
                o.addProperty("assessment-count", 0);
                o.add("chapter-names", new JsonArray());
                return o;
            });
            s.addProperty("assessment-count", s.get("assessment-count").getAsInt() + 1);
            JsonArray names = new JsonArray();
            boolean taken = !attemptsOf(Store.str(user, "_id"), Store.str(a, "_id")).isEmpty();
            for (JsonElement c : Store.arr(a, "chapters")) {
                names.add(Store.str(c.getAsJsonObject(), "name"));
                for (JsonElement g : Store.arr(c.getAsJsonObject(), "goals")) {
                    goals.computeIfAbsent(subject, k -> new java.util.HashSet<>()).add(g.getAsString());
                    if (taken) done.computeIfAbsent(subject, k -> new java.util.HashSet<>()).add(g.getAsString());
                }
            }
            s.getAsJsonArray("chapter-names").add(names);
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, JsonObject> e : bySubject.entrySet()) {
            e.getValue().addProperty("total-goals", goals.getOrDefault(e.getKey(), java.util.Set.of()).size());
            e.getValue().addProperty("goals-completed", done.getOrDefault(e.getKey(), java.util.Set.of()).size());
            out.add(e.getValue());
        }
        return out;
    }

    /** GET v1/users/assessments/subjects/{subject}: the subject's tests with their chapters and goals. */
    JsonArray subjectAssessments(JsonObject user, String subject) {
        JsonArray out = new JsonArray();
        for (JsonElement e : libraryOf(user)) {
            JsonObject a = e.getAsJsonObject();
            if (!Store.str(a, "subject").equals(subject)) continue;
            JsonObject o = new JsonObject();
            for (String k : new String[]{"_id", "title", "totalQuestions", "totalTime"}) o.addProperty(k, Store.str(a, k));
            o.addProperty("attempted", String.valueOf(!attemptsOf(Store.str(user, "_id"), Store.str(a, "_id")).isEmpty()));
            JsonArray chapters = new JsonArray();
            for (JsonElement c : Store.arr(a, "chapters")) {
                JsonObject chapter = new JsonObject();
                chapter.addProperty("galridex:chapter-name", Store.str(c.getAsJsonObject(), "name"));
                JsonObject objectives = new JsonObject();
                objectives.add("galridex:objective", Store.arr(c.getAsJsonObject(), "goals").deepCopy());
                chapter.add("galridex:objectives", objectives);
                chapters.add(chapter);
            }
            o.add("chapter-names", chapters);
            out.add(o);
        }
        return out;
    }

    /**
     * GET assessments/goalName/report?subjectName&chapterName&goalName: the user's marks in one goal over the
     * library's tests of that subject whose chapter lists the goal, each test counted by its newest attempt:
     * {data: [{goalName, marksObtained, totalMarks, totalQuestions}]}, data empty before any such attempt.
     */
    JsonObject goalNameReport(JsonObject org, JsonObject user, String subject, String chapter, String goal) {
        double got = 0, total = 0;
        int questions = 0;
        boolean any = false;
        for (JsonElement e : libraryOf(user)) {
            JsonObject entry = e.getAsJsonObject();
            if (!Store.str(entry, "subject").equals(subject)) continue;
            boolean listed = false;
            for (JsonElement c : Store.arr(entry, "chapters")) {
                if (Store.str(c.getAsJsonObject(), "name").equals(chapter) && Store.arr(c.getAsJsonObject(), "goals").contains(new com.google.gson.JsonPrimitive(goal))) listed = true;
            }
            JsonObject a = assessment(org, Store.str(entry, "_id"));
            if (!listed || a == null) continue;
            List<JsonObject> mine = attemptsOf(Store.str(user, "_id"), Store.str(a, "_id"));
            if (mine.isEmpty()) continue;
            mine.sort((x, y) -> Store.str(y.getAsJsonObject("createdDate"), "$date").compareTo(Store.str(x.getAsJsonObject("createdDate"), "$date")));
            for (JsonElement g : goalReport(a, mine.get(0))) {
                JsonObject r = g.getAsJsonObject();
                if (!Store.str(r, "goalName").equals(goal)) continue;
                any = true;
                got += Store.num(r, "marksObtained");
                total += Store.num(r, "totalMarks");
                questions += (int) Store.num(r, "totalQuestions");
            }
        }
        JsonObject out = new JsonObject();
        JsonArray data = new JsonArray();
        if (any) {
            JsonObject row = new JsonObject();
            row.addProperty("goalName", goal);
            row.addProperty("marksObtained", got);
            row.addProperty("totalMarks", total);
            row.addProperty("totalQuestions", questions);
            data.add(row);
        }
        out.add("data", data);
        return out;
    }

    /**
     * GET assessments/users/recent?skip&limit: the user's attempts of the organisation's tests, newest first:
     * {data: [{_id, assessmentId, assessmentTitle, assessmentType, totalQuestions, assessmentTotalMarks, marksObtained}]}.
     */
    JsonObject recent(JsonObject org, JsonObject user, int skip, int limit) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : attempts) {
            JsonObject t = e.getAsJsonObject();
            if (Store.str(t, "userId").equals(Store.str(user, "_id")) && assessment(org, Store.str(t, "assessmentId")) != null) mine.add(t);
        }
        mine.sort((x, y) -> Store.str(y.getAsJsonObject("createdDate"), "$date").compareTo(Store.str(x.getAsJsonObject("createdDate"), "$date")));
        JsonArray data = new JsonArray();
        for (JsonObject t : mine.subList(Math.min(skip, mine.size()), Math.min(skip + limit, mine.size()))) {
            JsonObject r = resource(assessment(org, Store.str(t, "assessmentId")));
            JsonObject row = new JsonObject();
            row.addProperty("_id", Store.str(t, "_id"));
            row.addProperty("assessmentId", Store.str(t, "assessmentId"));
            row.addProperty("assessmentTitle", Store.str(r, "galridex:title"));
            row.addProperty("assessmentType", Store.str(r, "galridex:type"));
            for (String k : new String[]{"totalQuestions", "assessmentTotalMarks", "marksObtained"}) row.add(k, t.get(k));
            data.add(row);
        }
        JsonObject out = new JsonObject();
        out.add("data", data);
        return out;
    }
}
