package com.cyrilio.commonlibrary.html;

import android.text.TextUtils;

/**
 * A page that shows a PDF or Drive URL in a full-size frame.
 */
public class PDFViewerHtml {

    public static String getIFRAMEContent(String url) {
        return "<html><head><meta charset='UTF-8'>"
                + "<meta name='viewport' content='width=device-width, initial-scale=1.0'></head>"
                + "<body style='margin:0;height:100vh'>"
                + "<iframe src='" + TextUtils.htmlEncode(url) + "' style='width:100%;height:100%;border:0' allowfullscreen></iframe>"
                + "</body></html>";
    }
}
