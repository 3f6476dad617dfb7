/*
 * Writes one NDEF URI record, built from a fixed prefix plus the given UUID, onto an NFC tag on a
 * background thread. Failures are returned rather than thrown. onPostExecute on the UI thread then
 * tells the fragment either ok or cancel with a formatted message.
 */
package com.calvero.voyage.task;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.AsyncTask;

import com.calvero.voyage.Constants;
import com.calvero.voyage.R;
import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageFragmentIF;

import java.io.IOException;
import java.text.MessageFormat;

public class WriteTagTask extends AsyncTask<Void, Void, Exception> implements Constants {

    private static final String TAG_URI = "http://com.calvero.voyage/trip/";

    private VoyageFragmentIF fragment;
    private Tag tag;
    private String uuid;
    private Ndef ndef;

    public WriteTagTask(VoyageFragmentIF fragment, Tag tag, String uuid) {
        this.fragment = fragment;
        this.tag = tag;
        this.uuid = uuid;
    }

    @Override
    protected Exception doInBackground(Void... params) {
        // Ndef.get returns null for a tag without NDEF support, which the else branch turns into
        // an error.
        ndef = Ndef.get(tag);
        if (ndef != null) {

            NdefRecord ndefRecord = NdefRecord.createUri(TAG_URI + uuid);

            try {
                ndef.connect();
                NdefMessage msg = new NdefMessage(ndefRecord);

                ndef.writeNdefMessage(msg);
            } catch (Exception e) {
                // The finally block still closes the connection before this exception is handed
                // back.
                return e;
            } finally {
                try {
                    ndef.close();
                } catch (IOException ignored) {
                }
            }
        } else {
            return new Exception("Tag does not support NDEF");
        }
        return null;
    }

    @Override
    public void onPostExecute(Exception exception) {
        if (exception == null) {
            fragment.ok();
        } else {
            // The exception's message is inserted into the FmtBadNdefWrite format string, and the
            // result becomes the cancel message.
            String message = MessageFormat.format(Voyage.getGlobalString(R.string.FmtBadNdefWrite), exception.getMessage());
            fragment.cancel(message);
        }
    }

}
