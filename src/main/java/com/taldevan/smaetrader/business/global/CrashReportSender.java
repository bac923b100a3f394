/*
 * Turns one crash report into a mail draft: a plain-text body with one "FIELD: value" line per
 * field listed in the ACRA config, in that list's order, sent with ACTION_SENDTO to a mailto URI
 * with the app name as subject.
 */
package com.taldevan.smaetrader.business.global;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.taldevan.smaetrader.R;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;

/**
 * Sends a crash report's fields to the mailTo address of @ReportsCrashes through an e-mail app.
 */
public class CrashReportSender implements ReportSender {
    private final Context context;
    private final GlobalApplication application;

    public CrashReportSender(Context context, GlobalApplication application) {
        this.context = context;
        this.application = application;
    }

    @Override
    public void send(CrashReportData report) {
        StringBuilder text = new StringBuilder();
        for (ReportField field : ACRA.getConfig().customReportContent()) {
            text.append(field).append(": ").append(report.getProperty(field)).append('\n');
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", ACRA.getConfig().mailTo(), null));
        intent.putExtra(Intent.EXTRA_SUBJECT, application.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        // NEW_TASK is required because the context may not be an Activity, and starting an
        // activity from any other context without this flag fails.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
