/*
 * Builds HTML fragments as plain strings for test and content pages: a themed head section, a test
 * header bar, the rendered question list and a no-network fallback page. getQuestionComponent
 * walks a JSON array of questions and, for each one, emits marks, review and validate controls, a
 * solution block and answer inputs via loopAnswers, which dispatches on the answer type to
 * radio/checkbox, text or table-radio builders. When SConstants.RESUME_TEST_FLAG is set, saved
 * answered, review and validate objects keyed by question sequence pre-check inputs, add state
 * classes and reveal solutions. pageOrNoNetwork wraps any page builder so that a missing, failed
 * or malformed fetch yields the no-network page instead.
 */
package com.cyrilio.commonlibrary.helper;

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

public class ComponentHelper {
    private  static String TAG = "ComponentHelper";
    /**
     * Defaults used when a question has no mark value or only whitespace: one mark for a correct
     * answer, none deducted for a wrong one.
     */
    private static final String DEFAULT_POSITIVE_MARK = "1";
    private static final String DEFAULT_NEGATIVE_MARK = "0";

    public  static String getPositiveMark(JSONObject question) {
        return getMarkValue(question, "quesmarks", DEFAULT_POSITIVE_MARK);
    }

    public static String getNegativeMark(JSONObject question) {
        return getMarkValue(question, "quesnegmarks", DEFAULT_NEGATIVE_MARK);
    }

    /**
     * optString supplies the default when the key is absent; the trim then also turns a blank
     * value into the default, e.g. "quesmarks":" 2 " gives "2", while "quesmarks":"   " gives "1".
     */
    private static String getMarkValue(JSONObject question, String key, String defaultValue) {
        String value = question.optString(key, defaultValue);
        if (value != null) {
            value = value.trim();
            if (!value.isEmpty()) {
                return value;
            }
        }
        return defaultValue;
    }
    /**
     * Opens html and head but never closes head, so the caller must append the closing head, the
     * body and the closing html. The title is inserted without escaping.
     */
    public static String commonHTMLHeader(AppCompatActivity ctx,String title,boolean addFontAwesome) {
        String themeHref = ThemeUtils.getHTMLTheme(ctx);
        StringBuilder header = new StringBuilder();
        header.append("<html><head>");
        header.append("<meta charset='UTF-8'>" +
                "<meta name='viewport' content='width=device-width, initial-scale=1.0'>");
        header.append("<title>").append(title).append("</title>");
        header.append("<link id='theme-link' rel='stylesheet' href='./themes/").append(themeHref).append(".css'>");
        if(addFontAwesome) {
            header.append("<link rel='stylesheet' href='./font-awesome/css/all.min.css'>");
        }
        header.append("<link rel='stylesheet' href='./css/math.css'>");
        // The font delta style tag is appended after every stylesheet, so its rules override
        // equal-specificity rules from the theme and math CSS.
        header.append(FontScaleUtils.getFontDeltaStyleTag(ctx));
        return header.toString();
    }

    /**
     * Returns a stylesheet link tag, not a bare path: the href is the current value of
     * KConstants.app_img_base_path immediately followed by path, with no separator added.
     */
    public static String getCDNImagePath(String path) {
        StringBuilder builder = new StringBuilder();
        return  builder.append("<link rel='stylesheet' href='").append(KConstants.app_img_base_path)
                .append(path).append("'>").toString();
    }

    /**
     * Both arguments are inserted verbatim, e.g. "3" and "10" produce "Answered 3 of 10"; the
     * timer and current-question spans are emitted empty.
     */
    public static String getHeaderComponent(String attempted,String totalquestions) {
        StringBuilder header = new StringBuilder();
        header.append("<header class='header'><div class='hactions'>" +
                "<a id='allquestions' class='haction active'>All Questions</a>" +
                "<a id='unanswered' class='haction'>UnAnswered</a>" +
                "<a id='reviewquestions' class='haction'>To Review</a></div>" +
                "<div class='legends d-flex-center justify-content-between'>" +
                "<span id='legendscore'> Answered ")
                .append(attempted).append(" of ").append(totalquestions).append("</span>" +
                "<span>Time <span id='timer'> </span><br><span class='currentqno'></span></span>" +
                "</div></header>" +
                "<div class='floatbutton'><i class='fa-solid fa-caret-up'></i><i class='fa-solid fa-caret-down'></i></div>");
        return  header.toString();
    }

    /**
     * Returns one div per question in array order; if a JSONException occurs partway through, the
     * questions already built are kept and the rest are dropped.
     */
    public static String getQuestionComponent(JSONArray questions, JSONObject testCurrentState) {
        StringBuilder list = new StringBuilder();
        try {
            JSONObject answered = null;
            JSONObject review = null;
            JSONObject validate = null;

            // Saved state is consulted only for a resumed test; otherwise all three maps stay
            // null, testCurrentState is never dereferenced (so it may be null), and every question
            // renders unanswered, unreviewed and unvalidated.
            if (SConstants.RESUME_TEST_FLAG) {
                // getJSONObject throws when a key exists but its value is not an object, which
                // stops the whole loop at the catch below.
                answered = testCurrentState.has(KConstants.SAVE_TEST_STATE_ANSWERED_KEY)
                        ? testCurrentState.getJSONObject(KConstants.SAVE_TEST_STATE_ANSWERED_KEY)
                        : null;
                review = testCurrentState.has(KConstants.SAVE_TEST_STATE_REVIEW_KEY)
                        ? testCurrentState.getJSONObject(KConstants.SAVE_TEST_STATE_REVIEW_KEY)
                        : null;
                validate = testCurrentState.has(KConstants.SAVE_TEST_STATE_VALIDATE_KEY)
                        ? testCurrentState.getJSONObject(KConstants.SAVE_TEST_STATE_VALIDATE_KEY)
                        : null;
            }

            for (int i = 0; i < questions.length(); i++) {
                JSONObject question = questions.getJSONObject(i);

                String type =  question.optString("questiontype");
                // Paragraph entries carry only text, no answers
                if(type != null && type.equals("P")) {
                    list.append(getQuestionParagraph(question));
                    continue;
                }

                String qtext = question.optString("question");
                String _id = question.optString("_id");
                // Unlike the other fields, questionseq is read with getString, so a non-paragraph
                // question without it throws and ends rendering of the list.
                String qseq = question.getString("questionseq");
                JSONArray correct = question.optJSONArray("correct");
                String answertype = question.optString("answertype");
                String pmark = getPositiveMark(question);
                String nmark = getNegativeMark(question);
                String solution = question.optString("solution");
                String yturl = question.optString("yturl");
                String ytpid = question.optString("playlistid");
                String yttime = question.optString("yttime");

                JSONArray answers = null;
                // answers stays null when there is no saved answer for this sequence, and the
                // answer builders receive that null as their attempted list.
                if (answered != null && answered.has(qseq)) {
                    answers = answered.getJSONArray(qseq);
                    if (SConstants.isDebug && answered != null) {
                        Log.e(TAG, answers.toString());
                    }
                }

                // The flag depends only on the presence of the sequence key, not its true/false
                // value: any validated question shows its solution and correct choices, while
                // preparevalidatestatus uses the value to pick the right or wrong icon.
                boolean validateflag = false;
                if (validate != null && validate.has(qseq)) {
                    validateflag = true;
                }

                // preparevalidatestatus is appended twice, once in the legend and once beside the
                // Validate button, so each question carries two icon pairs.
                // getJSONArray("answers") throws when the array is missing, ending the loop. The
                // solution div gets the hidden class unless validateflag is set.
                list.append("<div class='question")
                        .append((review != null && review.has(qseq) ? " reviewlater" : ""))
                        .append((answered != null && answered.has(qseq) ? " answered" : ""))
                        .append(" ' question-seq='").append(qseq)
                        .append("' correct='").append(GlobalUtils.jsonArrayToCommaSeparatedString(correct))
                        .append("' answertype='").append(answertype).append("'>")
                        .append("<div class='qlegends d-flex justify-content-between'>" +
                                "<span class='questionseq'>Question: ").append(qseq)
                        .append(preparevalidatestatus(validate, qseq))
                        .append("</span><span><span class='marks'>Marks: <span class='pmarks'>+").append(pmark)
                        .append("</span><span class='nmarks'>- ").append(nmark).append("</span></span>")
                        .append(showYoutubeIcon(yturl,ytpid, yttime,false))
                        .append("<span class='bug' onclick='reportbug(\"").append(_id).append("\")' >")
                        .append("<i class='fa-solid fa-bug'></i></span></span></div>"
                                + "<div class='questiontext'>").append(qtext).append(
                                "<div class='review'><label class='d-flex'>" +
                                        "<input type='checkbox' data-type='review' ")
                        .append((review != null && review.has(qseq) ? " checked " : ""))
                        .append(" seq='").append(qseq).append("' name='review").append(qseq).append("'>" +
                                "&nbsp;Mark for review later</label>" +
                                "</div></div>" +
                                "<div class='answerchoices '>").append(loopAnswers(qseq, question.getJSONArray("answers"), answertype, correct, answers, validateflag))
                        .append("</div>").append("<div class='d-flex-center justify-content-center'>" +
                                "<input type='button' class='submit validate' value='Validate'>")
                        .append(preparevalidatestatus(validate, qseq))
                        .append("</div><div class='solution ").append((validateflag ? "" : " hidden "))
                        .append(" '><div class='solutionhead'><span>Solution: </span>")
                        .append(showYoutubeIcon(yturl,ytpid, yttime,true))
                        .append("</div>")
                        .append(solution)
                        .append("</div>")
                        .append("</div>");
            }
        } catch (JSONException exception) {
            // Only JSONException is caught here; because the loop breaks at the failing question,
            // the returned markup stops at the last complete question.
            LoggerUtils.logException(exception);
        }
        return list.toString();
    }

    /**
     * Paragraph entries get only the sequence, the bug icon and the text: no marks, review
     * checkbox, answers or Validate button. Their questionseq is read with optString, so it may be
     * missing.
     */
    private static String getQuestionParagraph(JSONObject question) {
        StringBuilder builder = new StringBuilder();
        builder.append("<div class='question'>")
                .append("<div class='qlegends d-flex justify-content-between'>" +
                        "<span class='questionseq'>Question: ");

        String qtext = question.optString("question");
        String _id = question.optString("_id");
        String qseq = question.optString("questionseq");

        builder.append(qseq)
                .append("</span><span class='bug' onclick='reportbug(\"").append(_id).append("\")' >")
                .append("<i class='fa-solid fa-bug'></i></span> </div> <div class='questiontext'>").append(qtext)
                .append("</div></div>");
        return  builder.toString();
    }

    /**
     * The video reference is the trimmed URL plus "&t=" and the trimmed time when both are
     * present, e.g. "abc" and "90" give "abc&t=90". A time without a URL is ignored, and an empty
     * URL yields an empty builder. The solution variant adds a "Video Solution:" label around the
     * icon.
     */
    private static StringBuilder showYoutubeIcon(String yturl, String ytpid, String yttime, boolean isVideoSolution) {
        StringBuilder code = new StringBuilder();
        String ytdata = "";
        if (yturl != null && yturl.length() > 0) {
            ytdata = yturl.trim();
            if (yttime != null && yttime.length() > 0) {
                ytdata +=  "&t="+yttime.trim();
            }
        }

        if (ytdata.length() > 0) {
            if(isVideoSolution) {
                return code.append("<span>Video Solution: "
                        + "<span class='youtube' onclick='openyoutubeurl(\""+ ytdata +"\" )'>"
                        + "<i class='fa-brands fa-youtube'></i></span></span>");

            }
            return code.append("<span class='youtube' onclick='openyoutubeurl(\""+ ytdata +"\" )'>"
                    + "<i class='fa-brands fa-youtube'></i></span>");
        } else {
            return code.append("");
        }
    }

    /**
     * Types C and R go to the radio/checkbox builder, TX to the text input, TR to the table of
     * radio rows; any other type, or a missing or empty answers array, yields an empty string.
     * Each builder's result is appended only after it returns, so an exception from a builder (for
     * example a bad TR pair) leaves this answer block empty.
     */
    private static  String loopAnswers(String qseq, JSONArray answers, String answertype, JSONArray correct, JSONArray attempted, boolean validateflag) {
        StringBuilder code = new StringBuilder();
        try {
            if (answers != null && answers.length() > 0) {
                if ("C".equals(answertype) || "R".equals(answertype)) {
                    code.append(getRadioCheckComponent(qseq, answertype, answers, correct, attempted, validateflag));
                } else if ("TX".equals(answertype)) {
                    code.append(getTextComponent(qseq, correct, attempted));
                } else if ("TR".equals(answertype)) {
                    code.append(getTableRadioComponent(qseq, answertype, answers, correct, attempted, validateflag));
                }
            }
        } catch (Exception ex) {
            LoggerUtils.logException(ex);
        }
        return code.toString();
    }

    /**
     * An option is identified by its position in answers, and the value attribute carries that
     * position. All inputs share name=qseq, so radio options of one question form a single group.
     * A saved choice is pre-checked whether or not the question was validated, while the correct
     * choice is highlighted only once validated.
     */
    public static String getRadioCheckComponent(String qseq, String type, JSONArray answers, JSONArray correct, JSONArray attempted, boolean validateflag) {
        StringBuilder code = new StringBuilder();
        try {
            for (int index = 0; index < answers.length(); index++) {
                JSONObject option = answers.getJSONObject(index);

                String correctclass = "";
                String checked = "";
                if(validateflag && GlobalUtils.containsValue(correct,index)) {
                    correctclass = " correctchoice ";
                }
                if(GlobalUtils.containsValue(attempted, index)) {
                    checked = " checked ";
                }

                code.append("<label class='answerlbl d-flex-center'>").append("<div class='choicetype ").append(correctclass).append(type).append("'>")
                        .append("<input type='").append(getAnswerType(type)).append("' name='").append(qseq).append("' data-type='").append(type).append("'")
                        .append(" value='").append(index).append("' ").append(checked).append(" >")
                        .append("</div>").append("<div class='choicetext'>").append(option.getString("text")).append("</div>")
                        .append("</label>");
            }
        } catch (JSONException e) {
            // Malformed choice: return the choices built so far
        }
        return code.toString();
    }

    /**
     * Any type other than C or R yields an empty type attribute on the input.
     */
    private static String getAnswerType(String type) {
        switch (type) {
            case "C":
                return "checkbox";
            case "R":
                return "radio";
            default:
                return "";
        }
    }

    /**
     * The input is prefilled with the first saved entry, e.g. attempted [42] gives value 42. The
     * correct answer is always written to the page, inside a div with the hidden class.
     */
    public static String getTextComponent(String qseq, JSONArray correct, JSONArray attempted) {
        StringBuilder code = new StringBuilder();
        String value = "";
        if (attempted != null) {
            try {
                if (attempted.length() > 0) {
                    value = String.valueOf(attempted.get(0));
                }
            } catch (JSONException e) {
                LoggerUtils.logException(e);
            }
        }
        code.append("<div class='answertext d-flex-column-center'>")
                .append("Answer:&nbsp;<input type='text' data-type='TX' ")
                .append(" name='").append(qseq).append("' value='")
                .append(value)
                .append("' oninput='onlynumbers(this)'>")
                .append("<div class='correctanswer hidden'>Correct Answer: ")
                .append(GlobalUtils.jsonArrayToCommaSeparatedString(correct))
                .append(" </div>")
                .append("</div>");
        return code.toString();
    }

    /**
     * One wrapper div per row. optJSONObject returns null for a row that is not an object, and
     * looptrchoices then fails on it; in that case the exception surfaces in loopAnswers.
     */
    public static String getTableRadioComponent(String qseq, String type, JSONArray answers, JSONArray correct, JSONArray attempted, boolean validateflag) {
        StringBuilder code = new StringBuilder();

        for (int index = 0; index < answers.length(); index++) {
            code.append("<div class='answerlbltrdiv'>");
            JSONObject option = answers.optJSONObject(index);
            code.append(looptrchoices(qseq,index, option,correct,attempted,validateflag));
            code.append("</div>");
        }
        return code.toString();
    }

    /**
     * Rows are matched by position: for rowid 1, correct ["0~2","1~0"] builds {0:2, 1:0}, so
     * choice 0 of row 1 is marked correct after validation; attempted ["1~3","0~1"] keeps only row
     * 1's entry, so choice 3 is checked. A row's fieldname is emitted verbatim before its choices.
     */
    public static String looptrchoices(String qseq, int rowid, JSONObject row,JSONArray correct,JSONArray attempted,boolean validateflag) {
        // Correct and attempted entries are "row~choice" pairs
        StringBuilder code = new StringBuilder();

        JSONArray choices = row.optJSONArray("choices");

        String fieldname = row.optString("fieldname");
        code.append(fieldname);

        // When a row appears twice in correct, the later pair overwrites the earlier. An entry
        // without "~" or with non-numeric parts throws, and the exception propagates to
        // loopAnswers.
        Map<Integer,Integer> correctmap = new HashMap<Integer,Integer>();
        if(correct != null) {
            for (int k = 0; k < correct.length(); k++) {
                String val = correct.optString(k);
                String[] correctpair = val.split("~");
                int crowid = Integer.parseInt(correctpair[0]);
                int cchoiceid = Integer.parseInt(correctpair[1]);
                correctmap.put(crowid, cchoiceid);
            }
        }
        Map<Integer,Integer> attemptedmap = new HashMap<Integer,Integer>();
            if(attempted != null) {
            for(int j = 0; j < attempted.length(); j++) {
                String jval = attempted.optString(j);
                String[] jatt = jval.split("~");

                int arowid = Integer.parseInt(jatt[0]);
                int achoiceid = Integer.parseInt(jatt[1]);
                if(arowid == rowid) {
                    attemptedmap.put(arowid,achoiceid);
                }
            }
        }

        if(choices != null && choices.length() > 0) {
            for (int index = 0; index < choices.length(); index++) {
                JSONObject optionchoice = choices.optJSONObject(index);

                boolean checked = false;
                if(attemptedmap.containsKey(rowid) && attemptedmap.get(rowid) == index) {
                    checked = true;
                }

                boolean correctchoice = false;
                if(validateflag && correctmap.containsKey(rowid) && correctmap.get(rowid) == index) {
                    correctchoice = true;
                }

                code.append("<label class='answerlbltr d-flex-center'>")
                .append("<div class='choicetype TR");

                if(correctchoice) {
                    code.append(" correctchoice");
                }

                code.append("'>");
                // Each row forms its own radio group because the name joins the sequence, row id
                // and "TR", e.g. question 5 row 1 gives "51TR"; the index attribute repeats the
                // row id.
                code.append("<input type='radio'  index='"+rowid+"' name='"+qseq+rowid+"TR' data-type='TR' value='"+index+"'");
                if(checked) {
                    code.append(" checked");
                }
                code.append(">");

                code.append("</div>");

                code.append("<div class='choicetext'>" + "  " +  optionchoice.optString("text") + "  </div>");

                code.append("</label>");
            }
        }

        return code.toString();
    }

    /**
     * Both this method and getChartComponent below always return an empty string.
     */
    public static String getScriptsComponent() {
        StringBuilder code = new StringBuilder();
        return  code.toString();
    }
    public static String getChartComponent() {
        StringBuilder code = new StringBuilder();
        return  code.toString();
    }

    /**
     * Emits the right and wrong icon pair: right visible for true, wrong visible for false, and
     * both hidden when the question has no validation entry. If the stored value is not a boolean,
     * the exception is logged and an empty builder is returned, so no icons appear.
     */
    private static StringBuilder preparevalidatestatus(JSONObject validate, String sequence) {
        StringBuilder code = new StringBuilder();
        try {
            if(validate != null && validate.has(sequence)) {
                boolean status = validate.getBoolean(sequence);
                if(status) {
                    code.append("<span class='ios-right'></span><span class='ios-wrong hidden'></span>");
                } else {
                    code.append("<span class='ios-right hidden'></span><span class='ios-wrong'></span>");
                }
            }else {
                code.append("<span class='ios-right hidden'></span><span class='ios-wrong hidden'></span>");
            }
        }catch (JSONException ex) {
            Log.e(TAG,ex.getMessage());
        }
        return code;
    }

    /**
     * Page-building callback for pageOrNoNetwork; any JSONException it throws is turned into the
     * no-network page there.
     */
    public interface PageBuilder {
        String build(String fileData) throws JSONException;
    }

    /**
     * The page built from a fetched file, or the no-network page when there is no file
     * (KConstants.TRY_AGAIN_MESSAGE) or it is malformed.
     */
    public static String pageOrNoNetwork(AppCompatActivity ctx, String fileData, PageBuilder builder) {
        try {
            // A null input or the TRY_AGAIN_MESSAGE marker skips the builder entirely. Only
            // JSONException is caught, so other runtime exceptions from the builder still reach
            // the caller.
            if (fileData != null && !fileData.equals(KConstants.TRY_AGAIN_MESSAGE)) {
                return builder.build(fileData);
            }
        } catch (JSONException e) {
            LoggerUtils.logException(e);
        }
        return noNetWorkAvailableMessage(ctx);
    }

    /**
     * Builds a complete document with the same head content as commonHTMLHeader with Font Awesome
     * enabled, but a fixed title. The body message is written inline instead of using
     * KConstants.TRY_AGAIN_MESSAGE and differs from it by a final period.
     */
    public static String noNetWorkAvailableMessage(AppCompatActivity ctx) {
        StringBuilder html = new StringBuilder();
        html.append("<html><head>");
        html.append("<meta charset='UTF-8'>" +
                "<meta name='viewport' content='width=device-width, initial-scale=1.0'>");
        html.append("<title>Network Error</title>");

        String themeHref = ThemeUtils.getHTMLTheme(ctx);
        html.append("<link id='theme-link' rel='stylesheet' href='./themes/").append(themeHref).append(".css'>")
                .append("<link rel='stylesheet' href='./font-awesome/css/all.min.css'>")
                .append("<link rel='stylesheet' href='./css/math.css'>")
                .append(FontScaleUtils.getFontDeltaStyleTag(ctx));
        html.append("</head><body>" +
                        "<div class='nonetwork'>Oops! Try Again after connecting to Internet.</div>" +
                        "</body></html>");
        return html.toString();
    }
}
