/*
 * Builds the HTML for a test page shown in an activity: a head section, a header with filter links
 * and score legends, and one block per question with answer inputs, a review checkbox and, in
 * result mode, solutions and right/wrong markers. getQuestionComponent drives the per-question
 * path. It reads saved answers, review marks and validation results from the test-state object and
 * hands each question to loopAnswers, which picks a renderer by answer type. One isResult flag,
 * passed down through the calls, switches between an editable attempt and a read-only result view.
 * All methods are static and share no state beyond TAG.
 */
package com.cyrilio.commonlibrary.helper;

import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.cyrilio.commonlibrary.constants.KConstants;
import com.cyrilio.commonlibrary.constants.SConstants;
import com.cyrilio.commonlibrary.utils.FontScaleUtils;
import com.cyrilio.commonlibrary.utils.GlobalUtils;
import com.cyrilio.commonlibrary.utils.LoggerUtils;
import com.cyrilio.commonlibrary.utils.ThemeUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FullTestComponentHelper {
    /**
     * Log tag used for the debug dump of saved answers and for JSON errors in
     * preparevalidatestatus.
     */
    private static String TAG = "FullTestComponentHelper";

    /**
     * The returned string opens html and head but closes neither, so whoever uses it must append
     * the rest of the head and the body.
     */
    public static String commonHTMLHeader(AppCompatActivity mActivity, String title, boolean addFontAwesome) {
        StringBuilder head = new StringBuilder();
        head.append("<html><head>");
        head.append("<meta charset='UTF-8'>");
        head.append("<meta name='viewport' content='width=device-width, initial-scale=1.0'>");
        head.append("<title>" + title + "</title>");

        String htmlTheme = ThemeUtils.getHTMLTheme(mActivity);
        // The theme name from ThemeUtils selects a stylesheet under ./themes, resolved against the
        // page's base URL; the id theme-link gives the element a handle in the page.
        head.append("<link id='theme-link' rel='stylesheet' href='./themes/" + htmlTheme + ".css'>");

        // Only when requested: the caret, bug and youtube icons emitted elsewhere in this class
        // use fa- classes from this stylesheet.
        if (addFontAwesome)
            head.append("<link rel='stylesheet' href='./font-awesome/css/all.min.css'>");

        head.append("<link rel='stylesheet' href='./css/math.css'>");
        // Appended after every stylesheet link, so its rules come later in the cascade than the
        // theme and math styles.
        head.append(FontScaleUtils.getFontDeltaStyleTag(mActivity));
        return head.toString();
    }

    /**
     * Counts arrive as strings and are inserted verbatim; for example answered "3" and
     * totalquestions "10" give "Answered 3 of 10". The timer and current-question spans are
     * emitted empty.
     */
    public static String getHeaderComponent(String answered, String totalquestions, String correctanswered, boolean isResult) {
        StringBuilder base = new StringBuilder();
        base.append("<header class='header'>");
        base.append("<div class='hactions'>");
        base.append(getHeaderActions(isResult));
        base.append("</div>");

        base.append("<div class='legends d-flex-center justify-content-between'>");
        base.append("<span id='legendscore'> Answered " + answered + " of " + totalquestions + "</span>");
        base.append(correctansweredLegend(correctanswered, isResult));
        base.append("<span>Time <span id='timer'> </span><br><span class='currentqno'></span></span>");
        base.append("</div>");
        base.append("</header>");

        // The floating up/down buttons are placed after the closing header tag, outside the header
        // element.
        base.append("<div class='floatbutton'>");
        base.append("<i class='fa-solid fa-caret-up'></i>");
        base.append("<i class='fa-solid fa-caret-down'></i></div>");
        return base.toString();
    }

    /**
     * Both modes start with All Questions marked active and end with To Review. Result mode offers
     * Correct and Wrong instead of UnAnswered, matching the correctans and wrongans classes that
     * setHeaderActionClasses puts on question blocks.
     */
    private static String getHeaderActions(boolean isResult) {
        StringBuilder actions = new StringBuilder();
        if (isResult) {
            actions.append("<a id='allquestions' class='haction active'>All Questions</a>");
            actions.append("<a id='correctans' class='haction'>Correct</a>");
            actions.append("<a id='wrongans' class='haction'>Wrong</a>");
            actions.append("<a id='reviewquestions' class='haction'>To Review</a>");
        } else {
            actions.append("<a id='allquestions' class='haction active'>All Questions</a>");
            actions.append("<a id='unanswered' class='haction'>UnAnswered</a>");
            actions.append("<a id='reviewquestions' class='haction'>To Review</a>");
        }
        return actions.toString();
    }

    /**
     * Outside result mode this returns an empty string, leaving the legend row with only the
     * answered count and the timer.
     */
    public static String correctansweredLegend(String correctanswered, boolean isResult) {
        StringBuilder legend = new StringBuilder();
        if (isResult) {
            legend.append("<span>Correct " + correctanswered + "</span>");
        }
        return legend.toString();
    }

    /**
     * Renders a type P entry as text only: no marks, answers or review box. optString turns
     * missing fields into empty strings instead of throwing.
     */
    private static String getQuestionParagraph(JSONObject questionobj) {
        StringBuilder paragraph = new StringBuilder();
        paragraph.append("<div class='question'>");
        paragraph.append("<div class='qlegends d-flex justify-content-between'>");
        paragraph.append("<span class='questionseq'>Question: " + questionobj.optString("questionseq") + "</span>");
        String questiontext = questionobj.optString("question");
        String qid = questionobj.optString("_id");
        paragraph.append("<span class='bug' onclick='reportbug(\"" + qid + "\")' ><i class='fa-solid fa-bug'></i></span> ");
        paragraph.append("</div> ");

        paragraph.append("<div class='questiontext'>");
        paragraph.append(questiontext);
        paragraph.append("</div>");

        paragraph.append("</div>");
        return paragraph.toString();
    }


    /**
     * Walks the questions in array order and appends one block per entry. Only paragraph entries
     * take the short path; every other entry must carry all the keys read below.
     */
    public static String getQuestionComponent(JSONArray questions, JSONObject testCurrentState, boolean isResult) {
        StringBuilder questionscomponent = new StringBuilder();
        try {
            JSONObject uansobject = null;
            JSONObject rvobject = null;
            JSONObject validateobj = null;

            // saved answers, review marks and validation are only used for results or a resumed test
            if (isResult || SConstants.RESUME_TEST_FLAG) {
                // Each of the three objects stays null when its key is absent. A key that is
                // present but not a JSON object throws, which ends the whole loop in the catch
                // below.
                uansobject = testCurrentState.has(KConstants.SAVE_TEST_STATE_ANSWERED_KEY) ? testCurrentState.getJSONObject(KConstants.SAVE_TEST_STATE_ANSWERED_KEY) : null;
                rvobject = testCurrentState.has(KConstants.SAVE_TEST_STATE_REVIEW_KEY) ? testCurrentState.getJSONObject(KConstants.SAVE_TEST_STATE_REVIEW_KEY) : null;
                validateobj = testCurrentState.has(KConstants.SAVE_TEST_STATE_VALIDATE_KEY) ? testCurrentState.getJSONObject(KConstants.SAVE_TEST_STATE_VALIDATE_KEY) : null;
            }

            for (int i = 0; i < questions.length(); i++) {
                JSONObject qobject = questions.getJSONObject(i);

                //--paragraph entries (type P) are rendered without answers
                String qtype = qobject.optString("questiontype");
                if (qtype != null && qtype.equals("P")) {
                    questionscomponent.append(getQuestionParagraph(qobject));
                    continue;
                }

                // getString throws when a key is missing, so non-paragraph questions need yturl,
                // playlistid and yttime too, even as empty strings. One bad question stops
                // rendering of all later ones, and only the blocks already appended are returned.
                String questionseq = qobject.getString("questionseq");
                JSONArray correctanswers = qobject.getJSONArray("correct");
                String answertype = qobject.getString("answertype");
                String pmarks = ComponentHelper.getPositiveMark(qobject);
                String nmarks = ComponentHelper.getNegativeMark(qobject);
                String questiontext = qobject.getString("question");
                String solution = qobject.getString("solution");
                String yturl = qobject.getString("yturl");
                String ytlistid = qobject.getString("playlistid");
                String yttime = qobject.getString("yttime");
                String qid = qobject.getString("_id");
                // Stays null when nothing was saved for this sequence; the answer renderers treat
                // null as nothing selected.
                JSONArray uanswers = null; //user-answers
                if (uansobject != null && uansobject.has(questionseq)) {
                    uanswers = uansobject.getJSONArray(questionseq);
                    // The saved answers for a question are logged only in debug builds.
                    if (SConstants.isDebug && uansobject != null)
                        Log.e(TAG, uanswers.toString());
                }

                // Defaults to false when there is no entry, so in result mode an answered question
                // without a validation entry is classed as wrong.
                boolean validatestatus = false;
                if (validateobj != null && validateobj.has(questionseq))
                    validatestatus = validateobj.getBoolean(questionseq);

                boolean answered = false;
                if (uansobject != null && uansobject.has(questionseq))
                    answered = true;
                // Applied to the review checkbox; the choice inputs get their own disabled flag
                // inside their renderers.
                String isDisable = "";
                if (isResult) {
                    isDisable = " disabled ";
                }
                // The question-seq, correct and answertype attributes put the sequence, the joined
                // correct answers and the type on the block's element. The extra classes come from
                // setHeaderActionClasses.
                questionscomponent.append("<div class='question" + setHeaderActionClasses(questionseq, uansobject, rvobject, validatestatus, isResult, answered) + " ' question-seq='" + questionseq + "' correct='" + GlobalUtils.jsonArrayToCommaSeparatedString(correctanswers) + "' answertype='" + answertype + "'  >");
                questionscomponent.append("<div class='qlegends d-flex justify-content-between'>");

                // In result mode preparevalidatestatus adds the tick and cross spans here;
                // otherwise nothing is added.
                questionscomponent.append("<span class='questionseq'>Question: " + questionseq + preparevalidatestatus(validateobj, questionseq, isResult) + "</span>");

                questionscomponent.append("<span>");
                questionscomponent.append("<span class='marks'>Marks: <span class='pmarks'>+" + pmarks + "</span><span class='nmarks'>- " + nmarks + "</span></span>");

                //--function youtube solution
                questionscomponent.append(showYoutubeIcon(yturl, ytlistid, yttime, false));

                questionscomponent.append("<span class='bug' onclick='reportbug(\"" + qid + "\")' >");
                questionscomponent.append("<i class='fa-solid fa-bug'></i></span>");
                questionscomponent.append("</span>");
                questionscomponent.append("</div>");

                questionscomponent.append("<div class='questiontext'>");
                questionscomponent.append(questiontext);
                // The box is checked whenever the sequence is a key in the review object, whatever
                // value it maps to.
                questionscomponent.append("<div class='review'><label class='d-flex'><input type='checkbox' data-type='review' " + (rvobject != null && rvobject.has(questionseq) ? " checked " : "") + " seq='" + questionseq + "' name='review" + questionseq + "' " + isDisable + " >&nbsp;Mark for review later</label></div>");
                questionscomponent.append("</div>");

                questionscomponent.append("<div class='answerchoices '>");

                //--function choices loop
                questionscomponent.append(loopAnswers(questionseq, qobject.getJSONArray("answers"), answertype, correctanswers, uanswers, isResult));

                questionscomponent.append("</div>");

                questionscomponent.append("<div class='d-flex-center justify-content-center'>");
                // The clear button exists only while the test is being taken.
                questionscomponent.append(getClearSelectionButton(isResult));
                questionscomponent.append("</div>");

                // Solutions are emitted only in result mode, so they are absent from the page
                // markup during the attempt.
                questionscomponent.append(showSolution(solution, yturl, ytlistid, yttime, isResult));

                questionscomponent.append("</div>"); //question component ends
            }

        } catch (JSONException e) {
            // The exception is logged and the partial HTML built so far is still returned.
            LoggerUtils.logException(e);
        }
        return questionscomponent.toString();
    }

    /**
     * Worked cases: result mode, reviewed, not validated, answered gives " reviewlater wrongans ".
     * Result mode and unanswered gives neither correctans nor wrongans. Attempt mode with a saved
     * answer gives " answered", found by checking uansobject directly rather than the answered
     * flag.
     */
    private static String setHeaderActionClasses(String questionseq, JSONObject uansobject, JSONObject rvobject, boolean validatestatus, boolean isResult, boolean answered) {
        StringBuilder builder = new StringBuilder();
        boolean isReview = (rvobject != null && rvobject.has(questionseq));
        builder.append(isReview ? " reviewlater" : "");
        if (isResult) {
            if (validatestatus) {
                builder.append(" correctans ");
            } else if (answered) {
                builder.append(" wrongans ");
            }
        } else {
            builder.append((uansobject != null && uansobject.has(questionseq)) ? " answered" : "");
        }

        return builder.toString();
    }

    private static String getClearSelectionButton(boolean isResult) {
        if (isResult)
            return "";
        return "<input type='button' class='submit clearselection' value='Clear Selection'>";
    }

    /**
     * The solution string is appended as raw HTML, so markup stored with the question renders as
     * markup.
     */
    private static String showSolution(String solution, String yturl, String ytlistid, String yttime, boolean isResult) {
        StringBuilder solutioncomp = new StringBuilder();
        if (isResult) {
            solutioncomp.append("<div class='solution'>");
            solutioncomp.append("<div class='solutionhead'>");
            solutioncomp.append("<span>Solution: </span>" + showYoutubeIcon(yturl, ytlistid, yttime, true));
            solutioncomp.append("</div>");
            solutioncomp.append(solution);
            solutioncomp.append("</div>");
        }
        return solutioncomp.toString();
    }

    /**
     * Builds the link target from the url plus an optional time offset: yturl "abc " and yttime
     * "90" give "abc&t=90". The time is ignored when the url is empty. With no url an empty
     * builder is returned and no icon is shown.
     */
    private static StringBuilder showYoutubeIcon(String yturl, String ytlistid, String yttime, boolean isLabel) {
        StringBuilder youtubelink = new StringBuilder();
        //--function youtube solution
        String solutiontext = "";

        if (yturl != null && yturl.length() > 0) {
            solutiontext = yturl.trim();
            if (yttime != null && yttime.length() > 0) {
                solutiontext += "&t=" + yttime.trim();
            }
        }
        // isLabel chooses between a "Video Solution:" wrapper and the bare clickable icon; both
        // call openyoutubeurl with the same target.
        if (solutiontext.length() > 0) {
            if (isLabel)
                youtubelink.append("<span>Video Solution: <span class='youtube' onclick='openyoutubeurl(\"" + solutiontext + "\" )'><i class='fa-brands fa-youtube'></i></span></span>");
            else
                youtubelink.append("<span class='youtube' onclick='openyoutubeurl(\"" + solutiontext + "\" )'><i class='fa-brands fa-youtube'></i></span>");
        } else {
            youtubelink.append("");
        }
        return youtubelink;
    }

    /**
     * Dispatches on the answer type: C and R go to one renderer, TX to the text box, TR to the
     * table rows. Any other type, or an empty or null answers array, yields an empty string; TX
     * therefore still needs a non-empty answers array. The catch is broad, so a parsing failure in
     * a TR entry empties only this question's answers.
     */
    private static String loopAnswers(String qno, JSONArray answers, String answertype, JSONArray correctanswers, JSONArray userselected, boolean isResult) {
        StringBuilder answercomponent = new StringBuilder();
        try {
            if (answers != null && answers.length() > 0) {
                //--Checks individual types of questions and calls respective functions
                if ("C".equals(answertype) || "R".equals(answertype)) {
                    answercomponent.append(getRadioCheckComponent(qno, answertype, answers, correctanswers, userselected, isResult));
                } else if ("TX".equals(answertype)) {
                    answercomponent.append(getTextComponent(qno, correctanswers, userselected, isResult));
                } else if ("TR".equals(answertype)) {
                    answercomponent.append(getTableRadioComponent(qno, answertype, answers, correctanswers, userselected, isResult));
                }
            }
        } catch (Exception e) {
            LoggerUtils.logException(e);
        }
        return answercomponent.toString();
    }

    /**
     * The value of each input is the choice's index, and both correctanswers and userselected are
     * matched by index; correct [2] flags the third choice. All inputs share the name qno, so
     * radio choices form one group. A JSONException keeps the choices built before it.
     */
    public static String getRadioCheckComponent(String qno, String answertype, JSONArray answers, JSONArray correctanswers, JSONArray userselected, boolean isResult) {
        StringBuilder answer = new StringBuilder();
        try {
            for (int i = 0; i < answers.length(); i++) {
                JSONObject ansobject = answers.getJSONObject(i);
                String correctchoice = ((isResult && GlobalUtils.containsValue(correctanswers, i)) ? " correctchoice " : "");
                // Saved selections are checked in both modes; only the correctchoice mark and
                // disabling depend on result mode.
                String isChecked = (GlobalUtils.containsValue(userselected, i) ? " checked " : "");
                String isDisable = "";
                if (isResult) {
                    isDisable = " disabled ";
                }
                answer.append("<label class='answerlbl d-flex-center'>");
                answer.append("<div class='choicetype " + correctchoice + answertype + "'>");
                answer.append("<input type='" + getAnswerType(answertype) + "' name='" + qno + "' data-type='" + answertype + "' value='" + i + "' " + isChecked + isDisable + " >");
                answer.append("</div>");
                answer.append("<div class='choicetext'>");
                answer.append(ansobject.getString("text"));
                answer.append("</div>");
                answer.append("</label>");
            }
        } catch (JSONException e) {
            //nothing on exception
        }
        return answer.toString();
    }


    /**
     * Maps C to checkbox and R to radio; any other code gives an empty type string.
     */
    private static String getAnswerType(String answertype) {
        switch (answertype) {
            case "C":
                return "checkbox";
            case "R":
                return "radio";
            default:
                return "";
        }
    }

    /**
     * Only the first saved answer is shown, HTML-encoded into the value attribute. The correct
     * answer is always in the markup and is hidden by a class outside result mode.
     */
    public static String getTextComponent(String qno, JSONArray correctanswers, JSONArray userselected, boolean isResult) {
        StringBuilder answer = new StringBuilder();
        answer.append("<div class='answertext d-flex-column-center'>");
        answer.append("Answer:&nbsp;<input type='text' data-type='TX' name='");
        String textanswer = "";
        if (userselected != null) {
            try {
                if (userselected.length() > 0) {
                    textanswer = String.valueOf(userselected.get(0));
                }
            } catch (JSONException e) {
                LoggerUtils.logException(e);
            }
        }
        String hidden = "";
        if (!isResult) {
            hidden = " hidden ";
        }
        // Completes the name attribute opened on the line that starts the input tag, so the text
        // box is named by the question number.
        answer.append(qno + "' value='" + TextUtils.htmlEncode(textanswer) + "' oninput='onlynumbers(this)'>");
        answer.append("<div class='correctanswer" + hidden + "'>Correct Answer: " + GlobalUtils.jsonArrayToCommaSeparatedString(correctanswers) + " </div>");
        answer.append("</div>");
        return answer.toString();
    }

    /**
     * Emits one wrapper div per answer row, with the row index passed down so that looptrchoices
     * can match answers to that row.
     */
    public static String getTableRadioComponent(String qno, String answertype, JSONArray answers, JSONArray correctanswers, JSONArray userselected, boolean isResult) {
        StringBuilder answercomponent = new StringBuilder();
        for (int i = 0; i < answers.length(); i++) {
            answercomponent.append("<div class='answerlbltrdiv'>");

            JSONObject ansobject = answers.optJSONObject(i);

            //--function accept correct answers values & user selected answer values
            answercomponent.append(looptrchoices(qno, i, ansobject, correctanswers, userselected, isResult));

            answercomponent.append("</div>");
        }
        return answercomponent.toString();
    }

    /**
     * Entries in both arrays are "row~choice" strings. For correct ["0~1","2~0"] and row i=2 the
     * map is {0:1, 2:0}, so choice j=0 gets correctchoice in result mode. User entries are kept
     * only for row i, and a later entry for the same row replaces an earlier one. An entry without
     * "~" or with non-numeric parts throws, and loopAnswers catches it.
     */
    public static String looptrchoices(String qno, int i, JSONObject ansobject, JSONArray correctans, JSONArray useranswer, boolean isResult) {
        StringBuilder answerdivbuilder = new StringBuilder();

        JSONArray choices = ansobject.optJSONArray("choices");
        answerdivbuilder.append(ansobject.optString("fieldname"));

        //--function loop correct answer
        Map<Integer, Integer> correctanswersmap = new HashMap<>();
        if (correctans != null) {
            for (int k = 0; k < correctans.length(); k++) {
                String value = correctans.optString(k); //"2~2" --like this
                String[] values = value.split("~");
                int rowno = Integer.parseInt(values[0]);
                int correctchoice = Integer.parseInt(values[1]);
                correctanswersmap.put(rowno, correctchoice);
            }
        }
        //--function loop user-answer
        Map<Integer, Integer> useranswersmap = new HashMap<>();
        if (useranswer != null) {
            for (int k = 0; k < useranswer.length(); k++) {
                String value = useranswer.optString(k); //"2~2" --like this
                String[] values = value.split("~");
                int rowno = Integer.parseInt(values[0]);
                int userchoice = Integer.parseInt(values[1]);

                //---only if it same row you clicked add it
                if (rowno == i) {
                    useranswersmap.put(rowno, userchoice);
                }
            }
        }

        //--function loop choices under it
        if (choices != null && choices.length() > 0) {
            for (int j = 0; j < choices.length(); j++) {
                JSONObject eachchoice = choices.optJSONObject(j);
                // containsKey is checked first because get returns null for a missing row, and
                // comparing that null with j would throw when unboxed.
                boolean isuseranswer = useranswersmap.containsKey(i) && useranswersmap.get(i) == j;
                boolean iscorrectanswer = isResult && correctanswersmap.containsKey(i) && correctanswersmap.get(i) == j;
                answerdivbuilder.append("<label class='answerlbltr d-flex-center'>");

                // function check correct answer
                answerdivbuilder.append("<div class='choicetype TR" + (iscorrectanswer ? " correctchoice" : "") + "'>");

                // The name joins the question number, the row and TR, so each row is its own radio
                // group: question "5", row 1 gives "51TR".
                answerdivbuilder.append("<input type='radio' index='" + i + "' name='" + qno + i + "TR' data-type='TR' value='" + j + "'");
                //--function check selected choice
                if (isuseranswer) {
                    answerdivbuilder.append(" checked");
                }
                answerdivbuilder.append(">");
                answerdivbuilder.append("</div>");

                answerdivbuilder.append("<div class='choicetext'>");
                answerdivbuilder.append("  " + eachchoice.optString("text") + "  ");
                answerdivbuilder.append("</div>");

                answerdivbuilder.append("</label>");
            }
        }
        return answerdivbuilder.toString();
    }

    public static String getScriptsComponent() {
        StringBuilder scripts = new StringBuilder();
        return scripts.toString();
    }

    public static String getChartComponent() {
        StringBuilder charts = new StringBuilder();
        return charts.toString();
    }

    /**
     * Returns an empty builder outside result mode. In result mode both spans are always emitted
     * with one hidden. A missing entry shows the wrong mark, even for an unanswered question that
     * setHeaderActionClasses leaves without a wrongans class. A non-boolean value is logged and
     * yields nothing.
     */
    private static StringBuilder preparevalidatestatus(JSONObject validateobj, String questionseq, boolean isResult) {
        StringBuilder questionsvalidatehtml = new StringBuilder();
        if (isResult) {
            try {
                if (validateobj != null && validateobj.has(questionseq)) {
                    boolean validatestatus = validateobj.getBoolean(questionseq);
                    if (validatestatus) {
                        questionsvalidatehtml.append("<span class='ios-right'></span><span class='ios-wrong hidden'></span>");
                    } else {
                        questionsvalidatehtml.append("<span class='ios-right hidden'></span><span class='ios-wrong'></span>");
                    }
                } else {
                    questionsvalidatehtml.append("<span class='ios-right hidden'></span><span class='ios-wrong'></span>");
                }
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage());
            }
        }
        return questionsvalidatehtml;
    }
}
