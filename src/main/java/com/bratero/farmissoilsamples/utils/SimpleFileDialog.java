/*
 * Dialog-based file and folder browser rooted at external storage. The mode string given to the
 * constructor decides whether files are listed, whether a file name field is shown and whether the
 * new-folder button works; an unknown string means FileOpen. chooseChooser builds and shows the
 * dialog for a directory. Tapping a list entry runs SimpleFileDialogOnClickListener, which changes
 * m_dir and refreshes the same adapter in place through updateDirectory. The positive button
 * reports m_dir, or m_dir plus the typed name, to the listener. m_dir persists between calls, so
 * openChooser reopens at the last directory.
 */
package com.bratero.farmissoilsamples.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratero.farmissoilsamples.R;
import com.bratero.farmissoilsamples.views.widgets.MegaToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SimpleFileDialog {

    /**
     * Mode codes; Select_type holds one of them.
     */
    private int FileOpen = 0;
    private int FileSave =1;
    private int FolderChoose = 2;

    /**
     * The initial value is always overwritten by the constructor.
     */
    private int Select_type = 1;
    private EditText input_text;
    private String m_sdcardDirectory = "";
    /**
     * Prefilled into the name field when the dialog is built, so set it before opening.
     */
    public String defaultFileName = "default.txt";
    private SimpleFileDialogListener m_SimpleFileDialogListener =null;
    private ArrayAdapter<String> m_listAdapter = null;

//////////////////////////////////////////////////////
// Callback interface for selected directory
//////////////////////////////////////////////////////
    public interface SimpleFileDialogListener
    {
        void onChosenDir(String chosenDir);
    }
    private Context m_context;
    private TextView m_titleView1;
    private TextView m_titleView;

    /**
     * The name put back into the field after each navigation; it becomes the tapped file's name
     * when a file is selected.
     */
    private String Selected_File_Name = "default.txt";
    /**
     * Empty until the first chooseChooser call; openChooser uses that to start at the storage
     * root.
     */
    private String m_dir = "";
    /**
     * The list the adapter wraps; updateDirectory refills it in place so the open dialog shows the
     * new entries.
     */
    private List<String> m_subdirs = null;

    public SimpleFileDialog(Context context, String file_select_type, SimpleFileDialogListener SimpleFileDialogListener )
    {
        if (file_select_type.equals("FileOpen"))
            Select_type = FileOpen;
        else if(file_select_type.equals("FileSave"))
            Select_type = FileSave;
        else if(file_select_type.equals("FolderChoose"))
            Select_type = FolderChoose;
        else
            Select_type = FileOpen;
        m_context = context;
        m_sdcardDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();
        m_SimpleFileDialogListener = SimpleFileDialogListener;


        try
        {
            // Made canonical so it compares equal to the canonical m_dir in getDirectories; on
            // IOException the absolute path is kept.
            m_sdcardDirectory = new File(m_sdcardDirectory).getCanonicalPath();
        }
        catch (IOException ioe)
        {
        }
    }
///////////////////////////////////////////////////////////////////////
// openChooser() - load directory chooser dialog for initial
// default sdcard directory
///////////////////////////////////////////////////////////////////////
    public void openChooser() {
    // Initial directory is sdcard directory
        if (m_dir.equals(""))
            chooseChooser(m_sdcardDirectory);
        else
            chooseChooser(m_dir);
    }
///////////////////////////////////////////////////////////////////////
// chooseChooser() - load directory chooser dialog for initial
// input 'dir' directory
///////////////////////////////////////////////////////////////////////
    public void chooseChooser(String dir)
    {
        File dirFile = new File(dir);
        // Directory does not exist, use sdcard directory
        if (! dirFile.exists() || ! dirFile.isDirectory())
        {
            // A missing path or a path that is not a directory falls back to the storage root.
            dir = m_sdcardDirectory;
        }
    // If directory is unreadable, do nothing
        try
        {
            // The canonical form resolves ".." and symbolic links before the path is shown and
            // stored.
            dir = new File(dir).getCanonicalPath();
        }
        catch (IOException ioe)
        {
            return;
        }
        // m_dir must be set before getDirectories, which compares m_dir, not its argument, with
        // the root to decide on "..".
        m_dir = dir;
    m_subdirs = getDirectories(dir);
        AlertDialog.Builder dialogBuilder = createDirectoryChooserDialog(dir, m_subdirs,
                new SimpleFileDialogOnClickListener());
        // The positive button is labelled with the save string in every mode.
        dialogBuilder.setPositiveButton(m_context.getString(R.string.save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            // Current directory chosen, call back with the selected file name
            if (m_SimpleFileDialogListener != null)
            {
                if (Select_type == FileOpen || Select_type == FileSave)
                {
                    // Appending "" turns the Editable into a String.
                    Selected_File_Name = input_text.getText() + "";
                    // For example, m_dir "/sdcard/Docs" and name "a.txt" report
                    // "/sdcard/Docs/a.txt".
                    m_SimpleFileDialogListener.onChosenDir(m_dir+ "/" + Selected_File_Name);
                }
                else
                    m_SimpleFileDialogListener.onChosenDir(m_dir);

            }
            }
        });
        // A null listener makes Cancel simply dismiss the dialog.
        dialogBuilder.setNegativeButton(m_context.getString(R.string.cancel), null);
        final AlertDialog dirsDialog = dialogBuilder.create();

        dirsDialog.show();
    }

    private boolean createSubDir(String newDir)
    {
        File newDirFile = new File(newDir);
        // An existing path returns false, so the caller reports it as a failure.
        if (! newDirFile.exists() )
        {
            return newDirFile.mkdir();
        }
        return false;
    }

    private List<String> getDirectories(String dir)
    {
        List<String> dirs = new ArrayList<String>();
        try
        {
            File dirFile = new File(dir);
            // if directory is not the base sd card directory add ".." for going up one directory
            if (!m_dir.equals(m_sdcardDirectory) )
            {
                dirs.add("..");
            }

            if (!dirFile.exists() || !dirFile.isDirectory())
            {
                return dirs;
            }
            // If listFiles returns null, the exception is caught below and the list keeps only the
            // entries added so far.
            for (File file : dirFile.listFiles())
            {
                if ( file.isDirectory())
                {
                    // Add "/" to directory names to identify them in the list
                    dirs.add(file.getName() + "/");
                }
                else
                {
                    // Add file names to the list if we are doing a file save or file open operation
                    if (Select_type == FileSave || Select_type == FileOpen )
                        dirs.add(file.getName()) ;
                }
            }
        }
        catch (Exception e)
        {

        }
        // Plain String order: case-sensitive, uppercase before lowercase, with ".." ahead of names
        // that start with letters or digits.
        Collections.sort(dirs, new Comparator<String>()
        {
            public int compare(String o1, String o2)
            {
                return o1.compareTo(o2);
            }
        });
        return dirs;
    }





    private AlertDialog.Builder createDirectoryChooserDialog(String title, List<String> listItems,
                                                             DialogInterface.OnClickListener onClickListener)
    {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(m_context);
        dialogBuilder.setTitle(m_context.getString(R.string.file_chooser_choose_folder));
        LayoutInflater inflater = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout provides the create_new_folder button and the path text view.
        View dialogView = inflater.inflate(R.layout.folder_chooser, null);
        dialogBuilder.setView(dialogView);
//////////////////
        // Create New Folder Button
//////////////////
        if(Select_type == FolderChoose || Select_type == FileSave)
        {
            Button newDirButton = dialogView.findViewById(R.id.create_new_folder);
            newDirButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final EditText input = new EditText(m_context);
                    new AlertDialog.Builder(m_context)
                        .setTitle(m_context.getString(R.string.new_folder_name))
                        .setView(input)
                        .setPositiveButton(m_context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                Editable newDir = input.getText();
                                String newDirName = newDir.toString();
                                // Create new directory
                                if (createSubDir(m_dir + "/" + newDirName))
                                {
                                    // Navigate into the new directory
                                    m_dir += "/" + newDirName;
                                    updateDirectory();
                                }
                                else
                                {
                                    MegaToast.showTextShort(m_context, "Failed to create '" + newDirName
                                            + "' folder");
                                }
                            }
                        }).setNegativeButton(m_context.getString(R.string.cancel), null).show();
                }
            });
        }
        // Used only in the file modes, to stack the dialog view above the name field.
        LinearLayout layout = new LinearLayout(m_context);
        layout.setOrientation(LinearLayout.VERTICAL);
///////////////////
// Show current directory
///////////////////
        m_titleView = (TextView)dialogView.findViewById(R.id.path);
        m_titleView.setText(title);
        if (Select_type == FileOpen || Select_type == FileSave)
        {
            input_text = new EditText(m_context);
            input_text.setText(defaultFileName);
            layout.addView(dialogView);
            layout.addView(input_text);
            // Replaces the view set earlier, so the file modes show the layout holding both.
            dialogBuilder.setView(layout);
        }
///////////////////
// Create list of directories under current
///////////////////
        m_listAdapter = createListAdapter(listItems);
        // -1 preselects nothing; single-choice clicks leave the dialog open, so every tap
        // navigates inside the same dialog.
        dialogBuilder.setSingleChoiceItems(m_listAdapter, -1, onClickListener); dialogBuilder.setCancelable(true);
        return dialogBuilder;
    }

    private void updateDirectory()
    {
        // Clear and addAll keep the list instance that the adapter wraps.
        m_subdirs.clear();
        m_subdirs.addAll(getDirectories(m_dir));
        m_titleView.setText(m_dir);
        m_listAdapter.notifyDataSetChanged();
        if (Select_type == FileSave || Select_type == FileOpen)
        {
            // Restores the default name, or the tapped file's name, into the field.
            input_text.setText(Selected_File_Name);
        }
    }

    private ArrayAdapter<String> createListAdapter(List<String> items)
    {
        return new ArrayAdapter<String>(m_context, R.layout.list_item, R.id.text, items)
        {
            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                View view = super.getView(position, convertView, parent);

                if (view instanceof TextView)
                {
                // Enable list item (directory) text wrapping
                TextView tv = (TextView) view;
                // Wrap-content height and no ellipsis let long names wrap across lines instead of
                // being cut.
                tv.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                tv.setEllipsize(null);
                }
                return view;
            }
        };
    }


    class SimpleFileDialogOnClickListener implements DialogInterface.OnClickListener {

        public void onClick(DialogInterface dialog, int item) {
            String m_dir_old = m_dir;
            String sel = "" + ((AlertDialog) dialog).getListView().getAdapter().getItem(item);
            // Strips the trailing slash that marks directories.
            if (sel.charAt(sel.length() - 1) == '/') sel = sel.substring(0, sel.length() - 1);
            // Navigate into the sub-directory
            if (sel.equals("..")) {
                // Going up cuts at the last slash: "/a/b" becomes "/a", and "/a" becomes "/".
                int lastSlash = m_dir.lastIndexOf("/");
                m_dir = lastSlash > 0 ? m_dir.substring(0, lastSlash) : "/";
            } else {
                m_dir += "/" + sel;
            }

            // Navigating resets the name to the default unless a file was tapped.
            Selected_File_Name = defaultFileName;

            // A tapped file restores the previous directory and puts the file's name in the field
            // instead of entering it.
            if ((new File(m_dir).isFile()))// If the selection is a regular file
            {
                m_dir = m_dir_old;
                Selected_File_Name = sel;
            }

            updateDirectory();
        }
    }
}
