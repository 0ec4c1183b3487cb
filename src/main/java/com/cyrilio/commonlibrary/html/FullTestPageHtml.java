/*
 * Builds the HTML page for a full test, either as a live attempt or as a review of a finished or
 * historical one, and returns it through a callback. loadHTML fetches the test JSON through
 * FileUtils. prepareFullTestPageHTML then reads any saved attempt from shared preferences and
 * derives the answered and correct counts. It assembles the head, inline script globals, header,
 * optional score donut, questions and a button above and below them. The mode comes from the
 * shared static SConstants.CURRENT_FULL_TEST_STATUS and SConstants.RESUME_TEST_FLAG, so these must
 * be set before loadHTML is called.
 */
package com.cyrilio.commonlibrary.html;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.cyrilio.commonlibrary.constants.KConstants;
import com.cyrilio.commonlibrary.constants.SConstants;
import com.cyrilio.commonlibrary.helper.ComponentHelper;
import com.cyrilio.commonlibrary.helper.FullTestComponentHelper;
import com.cyrilio.commonlibrary.utils.FileUtils;
import com.cyrilio.commonlibrary.utils.LoggerUtils;
import com.cyrilio.commonlibrary.utils.SharedPrefsUtil;
import com.cyrilio.commonlibrary.utils.TestUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FullTestPageHtml {

    private static String TAG = "FullTestPageHtml";

    /**
     * The CDN base is prefixed to filePath for the download, while filePath itself serves as the
     * local file name. The callback receives the test page, or the no-network message when the
     * fetch yields nothing usable or the JSON fails to parse.
     */
    public static void loadHTML(String filePath, AppCompatActivity context, FileUtils.FileResultCallback<String> callback) {
        final String path = "https://cdn.example/cde/" + filePath;
        FileUtils.checkAndUpdateZipFile(path, filePath, SConstants.RETENTION_DAYS, context, fileArrData -> {
            String htmlContent;
            try {
                // Null or the TRY_AGAIN_MESSAGE sentinel means the file could not be obtained.
                if (fileArrData != null && !fileArrData.equals(KConstants.TRY_AGAIN_MESSAGE)) {
                    JSONObject fileData = new JSONObject(fileArrData);
                    htmlContent = prepareFullTestPageHTML(fileData, context);
                } else {
                    htmlContent = ComponentHelper.noNetWorkAvailableMessage(context);
                }

                if (SConstants.isDebug) {
                    Log.e(TAG, "File Loaded Successfully for path " + path);
                }
            } catch (JSONException e) {
                LoggerUtils.logException(e);
                htmlContent = ComponentHelper.noNetWorkAvailableMessage(context);
            }
            callback.onResult(htmlContent);
        });
    }


    /**
     * Emits an inline script that defines globals for the page scripts. timer is false in result
     * mode, totalSeconds restores elapsed time, answerstats carries the saved attempt JSON or an
     * empty object, and atquestion holds the resume position. Values are inserted unquoted, so an
     * atquestion of "5" becomes var atquestion = 5;. totalquestions is declared only when the file
     * has that key.
     */
    private static String loadExtraScript(final JSONObject fileData,
                                          String totalQuestions,
                                          long totalSeconds,
                                          JSONObject testHistoryData,
                                          String currentQuestion,
                                          boolean isResult) throws JSONException {

        StringBuilder html = new StringBuilder();

        html.append("<script>");
        if (isResult) {
            html.append(" var timer = false;\n ");
        } else {
            html.append(" var timer = true;\n ");
        }
        html.append(" var totalSeconds = " + totalSeconds + ";\n ");
        if (fileData.has("totalquestions")) {
            html.append(" var totalquestions = " + totalQuestions + ";\n ");
        }
        if (testHistoryData != null) {
            // JSONObject.toString yields JSON text, which the page reads directly as an object
            // literal.
            html.append(" var answerstats = " + testHistoryData + ";\n ");
        } else {
            html.append(" var answerstats = {};\n ");
        }

        html.append(" var atquestion = " + currentQuestion + "; ");

        html.append("</script>");
        return html.toString();
    }

    /**
     * Review mode and resume mode both load saved state. Review additionally disables the timer,
     * keeps the position at question 0, adds the score donut and swaps Submit for Restart.
     */
    private static String prepareFullTestPageHTML(final JSONObject fileData, AppCompatActivity context) throws JSONException {
        StringBuilder html = new StringBuilder();

        // Review covers both a just-finished test and one opened from history.
        boolean isReview = SConstants.CURRENT_FULL_TEST_STATUS.equals(KConstants.CURRENT_FULL_TEST_STATUS_FINISHED);
        if (!isReview) {
            isReview = SConstants.CURRENT_FULL_TEST_STATUS.equals(KConstants.CURRENT_FULL_TEST_STATUS_HISTORY);
        }
        boolean isResumeTest = SConstants.RESUME_TEST_FLAG || isReview;

        String answered = "0";
        String correct = "0";

        long time = 0;

        String atquestion = "0";
        JSONObject testHistoryData = null;
        JSONObject validateData = null;
        if (isResumeTest) {

            // A live resume reads the in-progress save key, while review reads the finished-test
            // key.
            String saveKey = TestUtils.getSaveKey();
            if (isReview) {
                saveKey = TestUtils.getSaveKeyFullTestFinish();
            }
            String fileArrData = "";
            // History attempts come from the exam data map entry under HISTORY_TEST_KEY rather
            // than from a save key. If there is no entry, fileArrData stays as its initial value.
            if (SConstants.CURRENT_FULL_TEST_STATUS.equals(KConstants.CURRENT_FULL_TEST_STATUS_HISTORY)) {
                String historicalTestKey = TestUtils.getHistoryTestKey();
                var examDataMap = SharedPrefsUtil.getExamDataMap(context, historicalTestKey);
                var testData = examDataMap.get(SConstants.HISTORY_TEST_KEY);
                if (testData != null) {
                    fileArrData = testData.getDetails().toString();
                }
            } else if (SharedPrefsUtil.containsKey(context, saveKey)) {
                fileArrData = SharedPrefsUtil.getString(context, saveKey, "");
            }
            // A JSONException thrown here propagates out of this method to loadHTML.
            testHistoryData = new JSONObject(fileArrData);
            // The validate object maps question sequence to correctness. Its size is the answered
            // count and its true values are the correct count, so {"1":true,"2":false,"3":true}
            // gives 3 answered and 2 correct.
            if (testHistoryData.has(KConstants.SAVE_TEST_STATE_VALIDATE_KEY)) {
                validateData = testHistoryData.getJSONObject(KConstants.SAVE_TEST_STATE_VALIDATE_KEY);
                answered = String.valueOf(validateData.length());
                var iterator = validateData.keys();
                int rightCount = 0;
                while (iterator.hasNext()) {
                    var key = iterator.next();
                    if (validateData.getBoolean(key)) {
                        rightCount++;
                    }
                }
                correct = String.valueOf(rightCount);

            }
            // Only a live resume restores the saved position; review always starts at question 0.
            if (!isReview) {
                if (testHistoryData.has(KConstants.SAVE_TEST_STATE_ATQUESTION_KEY)) {
                    atquestion = testHistoryData.getString(KConstants.SAVE_TEST_STATE_ATQUESTION_KEY);
                }
            }

            if (testHistoryData.has(KConstants.SAVE_TEST_STATE_TOTAL_SECONDS_KEY)) {
                time = testHistoryData.getLong(KConstants.SAVE_TEST_STATE_TOTAL_SECONDS_KEY);
            }
            if (SConstants.isDebug) {
                Log.e(TAG, testHistoryData.toString());
            }
        }

        // Stays "0" when the file lacks the key, and the same string feeds both the script globals
        // and the header.
        String totalquestions = "0";

        if (fileData.has("totalquestions")) {
            totalquestions = fileData.getString("totalquestions");
        }

        // The CDN image path markup is placed ahead of the common header output.
        if (fileData.has("questionImagesCdn")) {
            String cdnPath = ComponentHelper.getCDNImagePath(fileData.getString("questionImagesCdn"));
            html.append(cdnPath);
        }
        String pageTitle = "Full Test";
        // The inline globals are appended before utils.js, pageactions.js and fulltestpage.js, so
        // they exist by the time those scripts run.
        html.append(FullTestComponentHelper.commonHTMLHeader(context, pageTitle, true))
                .append(loadExtraScript(fileData, totalquestions, time, testHistoryData, atquestion, isReview))
                .append("<script src='./js/utils.js'></script>")
                .append("<script src='./js/pageactions.js'></script>")
                .append("<script src='./js/fulltestpage.js'></script>")
                .append("</head>")
                .append("<body>")
                .append(FullTestComponentHelper.getHeaderComponent(answered, totalquestions, correct, isReview));
        // Produces the donut only in review mode; in live mode this adds nothing.
        html.append(calculateScores(isReview, fileData, validateData));
        // The same button is rendered both above and below the question list.
        html.append(getSubmitButtonForFullTest(isReview))
                .append(loopQuestionsData(fileData, testHistoryData, isReview))
                .append(getSubmitButtonForFullTest(isReview))
                .append("</body>")
                .append("</html>");


        return html.toString();
    }

    /**
     * Scores with the per-question marks from the file, because no override marks are passed.
     */
    private static String calculateScores(boolean isReview, JSONObject fileData, JSONObject validateData) {
        System.out.println("Inside Scores Calculations");
        StringBuilder html = new StringBuilder();
        if (isReview) {
            JSONObject examResults = calculateExamResults(fileData, validateData, null, null);
            html.append(generateDonutChartHTML(examResults));
        }
        return html.toString();
    }

    /**
     * Delegates rendering of the questions to FullTestComponentHelper along with the saved answers
     * and the mode. Any exception is logged and yields empty output, so the rest of the page still
     * builds.
     */
    private static String loopQuestionsData(JSONObject fileData, JSONObject testHistoryData, boolean isReview) {

        StringBuilder html = new StringBuilder();

        try {
            if (fileData.has("questions")) {
                JSONArray questionsJsonArray = fileData.getJSONArray("questions");
                String queshtml = FullTestComponentHelper.getQuestionComponent(questionsJsonArray, testHistoryData, isReview);
                html.append(queshtml);
            }
        } catch (Exception ex) {
            LoggerUtils.logException(ex);
        }
        return html.toString();
    }

    /**
     * Review shows Restart, which calls restartFullTest(); live mode shows Submit, which calls
     * submitFullTest().
     */
    private static String getSubmitButtonForFullTest(boolean isReview) {
        if (isReview) {
            return "<div class='d-flex justify-content-center testresult'><input type='button' id='restartbutton' class='submit' " +
                    "value='Restart' onclick='restartFullTest()'></div>" +
                    "<div id='emptylist'></div>";
        }
        return "<div class='d-flex justify-content-center testresult'><input type='button' id='restartbutton' class='submit' " +
                "value='Submit' onclick='submitFullTest()'></div>" +
                "<div id='emptylist'></div>";
    }

    /**
     * Fallback marks used when a question's quesmarks or quesnegmarks value is missing, blank or
     * not numeric.
     */
    private static final double DEFAULT_POSITIVE_MARK = 1.0;
    private static final double DEFAULT_NEGATIVE_MARK = 0.0;


    /**
     * Only entries whose questiontype is "Q" are counted. Non-null provided marks override every
     * question's own marks. A correct answer adds the positive mark, a wrong one subtracts the
     * negative mark, and an unattempted question adds nothing. For 4 questions at 1 mark with a
     * 0.25 penalty, 2 correct, 1 wrong and 1 absent give a score of 1.75 of 4, a scorePercentage
     * of 43.75, and 50, 25 and 25 percent correct, wrong and unattempted. An exception partway
     * through is logged, and the counts gathered so far are kept.
     */
    public static JSONObject calculateExamResults(JSONObject fileData, JSONObject validateData, Double providedPositiveMark, Double providedNegativeMark) {
        JSONArray questions = null;
        int totalQuestions = 0, totalCorrect = 0, totalWrong = 0, totalUnattempted = 0, totalAnswered = 0;
        double calculatedScore = 0, totalPossibleScore = 0;

        try {

            questions = fileData.getJSONArray("questions");

            for (int i = 0; i < questions.length(); i++) {
                JSONObject question = questions.getJSONObject(i);
                if (!"Q".equals(question.getString("questiontype"))) {
                    continue;
                }

                totalQuestions++;

                String questionSeq = question.getString("questionseq");

                // this code is to get positive mark
                double positiveMark = (providedPositiveMark != null) ? providedPositiveMark
                        : getMarkValue(question, "quesmarks", DEFAULT_POSITIVE_MARK);
                // this code is to get negative mark
                double negativeMark = (providedNegativeMark != null) ? providedNegativeMark
                        : getMarkValue(question, "quesnegmarks", DEFAULT_NEGATIVE_MARK);

                totalPossibleScore += positiveMark;

                // Any question sequence missing from validateData counts as unattempted.
                if (validateData.has(questionSeq)) {
                    if (validateData.getBoolean(questionSeq)) {
                        totalCorrect++;
                        calculatedScore += positiveMark;
                    } else {
                        totalWrong++;
                        calculatedScore -= negativeMark;
                    }
                    totalAnswered++;
                } else {
                    totalUnattempted++;
                }
            }
        } catch (Exception ex) {
            LoggerUtils.logException(ex);
        }

        // Percentages are relative to the count of "Q" entries, not to the whole questions array.
        double correctPercentage = (totalCorrect * 100.0) / totalQuestions;
        double wrongPercentage = (totalWrong * 100.0) / totalQuestions;
        double unattemptedPercentage = (totalUnattempted * 100.0) / totalQuestions;
        double scorePercentage = (calculatedScore * 100.0) / totalPossibleScore;

        JSONObject resultObj = new JSONObject();
        try {
            resultObj.put("calculatedScore", truncateToTwoDecimalPlaces(calculatedScore));
            resultObj.put("totalPossibleScore", truncateToTwoDecimalPlaces(totalPossibleScore));
            resultObj.put("totalQuestions", totalQuestions);
            resultObj.put("totalAnswered", totalAnswered);
            resultObj.put("totalUnattempted", totalUnattempted);
            resultObj.put("totalCorrect", totalCorrect);
            resultObj.put("totalWrong", totalWrong);
            resultObj.put("scorePercentage", truncateToTwoDecimalPlaces(scorePercentage));
            resultObj.put("correctPercentage", truncateToTwoDecimalPlaces(correctPercentage));
            resultObj.put("wrongPercentage", truncateToTwoDecimalPlaces(wrongPercentage));
            resultObj.put("unattemptedPercentage", unattemptedPercentage);
        } catch (Exception ex) {
            LoggerUtils.logException(ex);
        }

        return resultObj;
    }

    /**
     * BigDecimal.valueOf(double) takes the decimal that the double prints as, so 0.29 stays 0.29.
     * DOWN cuts toward zero, so -1.239 becomes -1.23.
     */
    public static double truncateToTwoDecimalPlaces(double value) {
        BigDecimal bd = BigDecimal.valueOf(value);
        bd = bd.setScale(2, RoundingMode.DOWN); // Truncate to 2 decimal places
        return bd.doubleValue();
    }

    /**
     * optString gives "" for a missing key, and the value is trimmed before parsing. For example,
     * " 2.5 " parses to 2.5, while "" or "abc" return defaultValue.
     */
    private static double getMarkValue(JSONObject question, String key, double defaultValue) {
        String value = question.optString(key, "");
        if (value != null)
            value = value.trim();
        if (value != null && !value.isEmpty()) {
            try {
                return Double.parseDouble(value);
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /**
     * Percentages are divided by 100 to give CSS fractions, so 43.75 becomes 0.4375.
     * totalPossibleScore is rounded to an int, while calculatedScore is shown as is, for example
     * "Score: 1.75/4".
     */
    private static String generateDonutChartHTML(JSONObject jsonData) {
        StringBuilder html = new StringBuilder();
        try {
            double correctPercentage = jsonData.optDouble("correctPercentage", 0) / 100;
            double wrongPercentage = jsonData.optDouble("wrongPercentage", 0) / 100;
            double unattemptedPercentage = jsonData.optDouble("unattemptedPercentage", 0) / 100;
            double calculatedScore = jsonData.optDouble("calculatedScore", 0);
            int totalPossibleScore = (int) Math.round(jsonData.optDouble("totalPossibleScore", 0));
            int totalUnattempted = jsonData.optInt("totalUnattempted", 0);
            int totalCorrect = jsonData.optInt("totalCorrect", 0);
            int totalWrong = jsonData.optInt("totalWrong", 0);

            html.append("<div class='donut-parent'>\n")
                    .append("  <div class='donut-chart' style='\n")
                    .append("    --correct-percentage: ").append(correctPercentage).append(";  \n")
                    .append("    --wrong-percentage: ").append(wrongPercentage).append(";   \n")
                    .append("    --unattempted-percentage: ").append(unattemptedPercentage).append("; \n")
                    .append("  '>\n")
                    .append("    <div class='score'>\n")
                    .append("        <div id='score-label'> Score: <br>").append(calculatedScore).append("/")
                    .append(totalPossibleScore).append("</div>\n")
                    .append("    </div>\n")
                    .append("  </div>\n")
                    .append("</div>\n");

            // The legend shows raw question counts, not percentages.
            html.append("<div class='donut-legends'>\n")
                    .append("      <span style='background-color:green'>&nbsp;</span>Correct: " + totalCorrect + " \n")
                    .append("      <span style='background-color:red'>&nbsp;</span>Wrong: " + totalWrong + " \n")
                    .append("      <span style='background-color:grey'>&nbsp;</span>Not Answered: " + totalUnattempted + " \n")
                    .append("</div>\n");

        } catch (Exception ex) {
            LoggerUtils.logException(ex);
        }
        return html.toString();
    }

}
