/*
 * Restore screen for backups kept in the ProdajaNP folder on external storage. One button picks a
 * file and the other runs the restore, both through BackupRestoreListener. The pick list is built
 * by onCreateDialog from FileNameStrings, which is null until it is filled.
 */
package com.example.prodajatabletnova;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Button;
import android.widget.EditText;

import app.dialog.BaseActivity;

import java.io.File;

import app.handlers.BackupRestoreListener;
import app.handlers.DialogClickListener;
import app.handlers.EmptyCancelListener;

public class VracanjeZastite extends BaseActivity {
    public String selectedPath = "";
    public File backupFolder;
    public Button btnChooseDb;
    public String[] FileNameStrings;
    public EditText txtZastKod;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vracanje_zastite);

        //Podmapa ProdajaNP na vanjskoj memoriji
        backupFolder = new File(Environment.getExternalStorageDirectory(), "ProdajaNP");

        this.txtZastKod = findViewById(R.id.txtZastKod);
        this.btnChooseDb = findViewById(R.id.btnOdaberiBazu);
        this.btnChooseDb.setOnClickListener(new BackupRestoreListener(this, 0));

        Button btnRestore = findViewById(R.id.btnVratiZast);
        btnRestore.setOnClickListener(new BackupRestoreListener(this, 1));
    }

    @Override
    public final Dialog onCreateDialog(int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setOnCancelListener(new EmptyCancelListener());
        // Id 1000 lists FileNameStrings as items handled by DialogClickListener mode 2. With no
        // names yet, it returns a titled dialog without showing it. Any other id gets an untitled
        // empty dialog, and builder.show() displays the dialog before returning it.
        if (id == 1000) {
            builder.setTitle("Odaberite certifikat");
            if (FileNameStrings == null) {
                return builder.create();
            }
            builder.setItems(FileNameStrings, new DialogClickListener(this, 2));
        }
        return builder.show();
    }
}
