package com.obvonix.aizaixian.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File util.
 */
public class FileUtils
{
    private static final String TAG = FileUtils.class.getName();

    private FileUtils()
    {
    }

    /**
     * Whether the external storage is avaiable.
     *
     * @return True if exits.
     */
    public static boolean isAvaiable()
    {
        // Only a fully mounted state counts; a read-only mount reports false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Create the directory on the external storage.
     *
     * @param m_context The context.
     * @param m_dirname The directory name.
     * @return The file object.
     */
    public static File createDirectory(Context m_context, String m_dirname)
    {
        File m_file = null;
        if (isAvaiable())
        {
            // "logs" becomes "/logs"; names already starting with "/" are kept.
            if (m_dirname != null && !"".equals(m_dirname) && !m_dirname.startsWith("/"))
            {
                m_dirname = String.format("/%s", m_dirname);
            }
            // Null or empty selects the app's external files root itself.
            if (m_dirname == null || "".equals(m_dirname))
            {
                m_dirname = null;
            }

            /* Create the special directory */
            try
            {
                // The directory is created if missing. Exceptions are only printed, so the caller
                // gets null.
                m_file = m_context.getExternalFilesDir(m_dirname);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return m_file;
    }

    /**
     * Copy the assets files into the directory in the external storage.
     * The file name must contain the path.
     *
     * @param m_context     The context.
     * @param m_filename    The file name.
     * @throws IOException If some error occurs in the process of the IO operation.
     * @throws IndexOutOfBoundsException If the length of the filename is equals or less than 0.
     */
    public static void transferAssetsFile(Context m_context, String m_filename) throws IOException, IndexOutOfBoundsException
    {
        // An empty name is only logged and nothing is thrown.
        if (TextUtils.isEmpty(m_filename))
        {
            CommonUtils.printLogInfo(TAG, "transferAssetsFile", "The filename is not null or empty!");
        }
        else
        {
            /* Get the handle of AssetsManager  */
            AssetManager m_assets = m_context.getAssets();

            /* If it is first time to the external storage, then copy the assets file into the external storage. */
            launchTransfer(m_context, m_assets, m_filename);
        }
    }

    /**
     * Delete the database file in the external storage.
     * The file name must contain the path.
     *
     * @param m_context     The context.
     * @param m_filename    The file name.
     * @throws IOException If some error occurs in the process of the IO operation.
     * @throws IndexOutOfBoundsException If the length of the filename is equals or less than 0.
     */
    public static void delDataBaseFile(Context m_context, String m_filename) throws IOException, IndexOutOfBoundsException
    {
        if (TextUtils.isEmpty(m_filename))
        {
            CommonUtils.printLogInfo(TAG, "transferAssetsFile", "The filename is not null or empty!");
        }
        else
        {
            /* Get the directory name. */
            String m_dir = null;
            // "db/app.db" splits into directory "db" and file "app.db"; a name without "/" uses
            // the files root.
            if (m_filename.contains("/"))
            {
                m_dir = m_filename.substring(0, m_filename.lastIndexOf("/"));
            }

            /* Create the special directory */
            File m_dirfile = FileUtils.createDirectory(m_context, m_dir);
            if (m_dirfile != null && m_dirfile.exists())
            {
                /* Get the target file that is copied into. */
                m_filename = m_filename.substring(m_filename.lastIndexOf("/") + 1);
                if (!TextUtils.isEmpty(m_filename))
                {
                    File m_outfile = new File(m_dirfile, m_filename);
                    if (m_outfile != null && m_outfile.exists())
                    {
                        m_outfile.delete();
                    }
                }
            }
        }
    }

    /**
     * Launch the transfer process. If the filename contains the path,
     * then create the specail directory firstly. At last, copy the assets file
     * into the target directory.
     *
     * @param m_context     The context.
     * @param m_assets      The AssetsManager instance.
     * @param m_filename    The file name.
     * @throws IOException If some error occurs in the process of the IO operation.
     * @throws IndexOutOfBoundsException If the length of the filename is equals or less than 0.
     */
    private static void launchTransfer(Context m_context, AssetManager m_assets, String m_filename) throws IOException, IndexOutOfBoundsException
    {
        BufferedInputStream m_instream = null;
        BufferedOutputStream m_outstream = null;

        try
        {
            /* Get the directory name. */
            String m_dir = null;
            if (m_filename.contains("/"))
            {
                m_dir = m_filename.substring(0, m_filename.lastIndexOf("/"));
            }

            /* Create the special directory */
            File m_dirfile = FileUtils.createDirectory(m_context, m_dir);
            if (m_dirfile != null && m_dirfile.exists())
            {
                /* Get the target file that is copied into. */
                String m_shortname = m_filename.substring(m_filename.lastIndexOf("/") + 1);
                if (!TextUtils.isEmpty(m_shortname))
                {
                    File m_outfile = new File(m_dirfile, m_shortname);
                    // An existing target is never overwritten; to refresh it, delete it first with
                    // delDataBaseFile.
                    if (m_outfile != null && !m_outfile.exists())
                    {
                        m_outstream = new BufferedOutputStream(new FileOutputStream(m_outfile));

                        try
                        {
                            /* The asset is opened by its full path. */
                            m_instream = new BufferedInputStream(m_assets.open(m_filename));

                            CommonUtils.writeStream(m_instream, m_outstream);
                        }
                        catch (IOException m_e)
                        {
                            // No partial copy is left behind, so the next start copies again.
                            m_outstream.close();
                            m_outstream = null;
                            m_outfile.delete();
                            throw m_e;
                        }
                    }
                }
            }
        }
        finally
        {
            // Close errors are only logged, so an exception from the copy itself still reaches the
            // caller.
            try
            {
                /* Close the stream */
                if (m_instream != null)
                {
                    m_instream.close();
                }

                if (m_outstream != null)
                {
                    m_outstream.close();
                }
            }
            catch (IOException m_e)
            {
                CommonUtils.printLogInfo(TAG, "launchTransfer:closestream", m_e.getMessage());
            }
        }
    }
}
