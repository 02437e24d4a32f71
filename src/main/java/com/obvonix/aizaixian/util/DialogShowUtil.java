/*
 * Wraps a spinner progress dialog whose message is fixed at construction. The dialog is built but
 * not shown in the constructor; dialogShow displays it and dialogDismiss closes it and drops the
 * reference. After dismissal the instance cannot be shown again, and setOnCancelListener then does
 * nothing.
 */
package com.obvonix.aizaixian.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Progress dialog tool.
 */
public class DialogShowUtil
{
    private ProgressDialog progressDialog = null;
  
    public DialogShowUtil(Context m_context, String m_message)
    {
        progressDialog = new ProgressDialog(m_context);
        progressDialog.setMessage(m_message);
        // Cancelable, so the back key closes the dialog and fires any listener set through
        // setOnCancelListener.
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    /**
     * Show the dialog.
     */
    public void dialogShow()
    {
        progressDialog.show();
    }

    /**
     * Dismiss the dialog.
     */
    public void dialogDismiss()
    {
        // Checking for null lets this be called more than once; later calls do nothing.
        if (progressDialog != null)
        {
            progressDialog.dismiss();
            // Cleared here, so dialogShow must not run after dismissal.
            progressDialog = null;
        }
    }

    /**
     * The cancel listener.
     *
     * @param m_canceListener The canceListener.
     */
    public void setOnCancelListener(DialogInterface.OnCancelListener m_canceListener)
    {
        if (progressDialog != null)
        {
            progressDialog.setOnCancelListener(m_canceListener);
        }
    }

}
