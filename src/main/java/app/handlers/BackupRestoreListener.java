/*
 * Serves two buttons of the VracanjeZastite screen, picked by mode. Mode 0 fills
 * owner.FileNameStrings with the names BackupFileFilter accepts in owner.backupFolder and calls
 * owner.onCreateDialog(1000) to show them. Any other mode copies the file named by
 * owner.selectedPath, taken from the ProdajaNP folder on external storage, over the bazaNP
 * database. The copy runs only when a file is selected and the protection code matches, and each
 * outcome is reported by a toast.
 */
package app.handlers;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.example.prodajatabletnova.VracanjeZastite;
import util.InputValidator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.nio.channels.FileChannel;

public final class BackupRestoreListener implements View.OnClickListener
{
    public final int mode;
    public final VracanjeZastite owner;

    public BackupRestoreListener(VracanjeZastite owner, int mode)
    {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(@SuppressWarnings("unused") View v)
    {
        final VracanjeZastite owner = this.owner;
        switch(this.mode)
        {
        case 0:
        {
            if (owner.backupFolder.exists())
            {
                FilenameFilter filter = new BackupFileFilter();
                owner.FileNameStrings = owner.backupFolder.list(filter);
            }
            else
            {
                // A missing folder gives an empty list rather than keeping earlier names.
                owner.FileNameStrings = new String[0];
            }
            owner.onCreateDialog(1000);
        }
            break;

        default:
        {
            Context context = owner;
            // An empty selectedPath means nothing was chosen; it is checked before the protection
            // code, so that message wins.
            if (owner.selectedPath.compareTo("") == 0)
                Toast.makeText(context, "Morate odabrati bazu podataka sa SD kartice.", Toast.LENGTH_LONG).show();
            else if (InputValidator.compareText(owner.txtZastKod, "YOUR_PROTECTION_CODE") != 0)
                Toast.makeText(context, "Morate unijeti ispravan za\u0161titni kod.", Toast.LENGTH_LONG).show();
            else
            {
                try
                {
                    File sd = new File(Environment.getExternalStorageDirectory(), "ProdajaNP");
                    File backupFile = new File(sd, owner.selectedPath);
                    File appDatabase = owner.getDatabasePath("bazaNP");
                    // Overwrites the app database with the chosen backup
                    if (backupFile.exists())
                    {
                        // FileOutputStream truncates the database file, transferFrom copies
                        // src.size() bytes starting at position 0, and try-with-resources closes
                        // both channels even when the copy throws.
                        try (FileChannel src = new FileInputStream(backupFile).getChannel();
                             FileChannel dst = new FileOutputStream(appDatabase).getChannel())
                        {
                            dst.transferFrom(src, 0L, src.size());
                        }
                    }
                    else
                        throw new FileNotFoundException(backupFile.getPath());

                    // Reached only after the copy finishes; a missing backup throws
                    // FileNotFoundException and lands in the error toast instead.
                    Toast.makeText(context, "Podaci su uspje\u0161no vra\u0107eni!", Toast.LENGTH_SHORT).show();
                }
                catch(Exception x)
                {
                    Toast.makeText(context, "Gre\u0161ka kod kopiranja: " + x.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }
        }
    }
}
