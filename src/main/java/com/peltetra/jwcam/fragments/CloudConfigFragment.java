/*
 * Edits the FTP connection settings held in the application-wide Comun object. The five fields
 * start from the stored values; buttons clear a field, paste the clipboard into it, reload the
 * stored values, or reset storage to blanks with a default file name. The test button checks that
 * address, username and password are filled, then runs conectTask, which connects and disconnects
 * off the UI thread and, only when that succeeds, saves all five fields back to Comun.
 */
package com.peltetra.jwcam.fragments;

import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.peltetra.jwcam.Comun;
import com.peltetra.jwcam.R;
import com.peltetra.jwcam.complementos.easyFTP;

public class CloudConfigFragment extends Fragment {

	/**
	 * In the numbered clear and paste buttons, number 4 acts on the file name and number 5 on the
	 * server path.
	 */
	EditText etAddress, etUsername, etPassword, etPathServer, etFileName;
	
	ClipboardManager clipboardManager;
	
	/**
	 * Created in onPreExecute and dismissed in onPostExecute, so one task's dialog is shared
	 * across both calls.
	 */
	private ProgressDialog prg;
	
	Comun c;
	
	public CloudConfigFragment() {}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_config_cloud, container, false);
        c = ((Comun)getActivity().getApplicationContext());

    	etAddress = rootView.findViewById(R.id.etAddress);
    	etUsername = rootView.findViewById(R.id.etUsername);
    	etPassword = rootView.findViewById(R.id.etPassword);
    	etPathServer = rootView.findViewById(R.id.etPathServer);
    	etFileName = rootView.findViewById(R.id.etFileName);
    	
    	// Edits made after this point are not stored until a connection test succeeds.
    	etAddress.setText(c.getAddress());
    	etUsername.setText(c.getUsername());
    	etPassword.setText(c.getPassword());
    	etPathServer.setText(c.getPathServer());
    	etFileName.setText(c.getFileName());

		rootView.findViewById(R.id.btnTestCon).setOnClickListener(v -> testCon());

		rootView.findViewById(R.id.btnTestClear1).setOnClickListener(v -> etAddress.setText(""));

		rootView.findViewById(R.id.btnTestClear2).setOnClickListener(v -> etUsername.setText(""));

		rootView.findViewById(R.id.btnTestClear3).setOnClickListener(v -> etPassword.setText(""));

		rootView.findViewById(R.id.btnTestClear4).setOnClickListener(v -> etFileName.setText(""));

		rootView.findViewById(R.id.btnTestClear5).setOnClickListener(v -> etPathServer.setText(""));

		rootView.findViewById(R.id.btnTestCopy1).setOnClickListener(v -> paste(etAddress));

		rootView.findViewById(R.id.btnTestCopy2).setOnClickListener(v -> paste(etUsername));

		rootView.findViewById(R.id.btnTestCopy3).setOnClickListener(v -> paste(etPassword));

		rootView.findViewById(R.id.btnTestCopy4).setOnClickListener(v -> paste(etFileName));

		rootView.findViewById(R.id.btnTestCopy5).setOnClickListener(v -> paste(etPathServer));

		// Discards unsaved edits by reloading every field from Comun.
		rootView.findViewById(R.id.btnTestSaved).setOnClickListener(v -> {
			etAddress.setText(c.getAddress());
			etUsername.setText(c.getUsername());
			etPassword.setText(c.getPassword());
			etPathServer.setText(c.getPathServer());
			etFileName.setText(c.getFileName());
		});

		// Clears storage at once without any test; the file name falls back to "default.jpg" and
		// its field is refilled from the stored value.
		rootView.findViewById(R.id.btnTestReset).setOnClickListener(v -> {
			c.setAddress("");
			c.setUsername("");
			c.setPassword("");
			c.setFileName("default.jpg");
			c.setPathServer("");
			etAddress.setText("");
			etUsername.setText("");
			etPassword.setText("");
			etPathServer.setText("");
			etFileName.setText(c.getFileName());
		});
		
		return rootView;
	}
	
	
	/**
	 * Only the first item of the primary clip is read; with no clip the field is left as it was.
	 */
	private void paste(EditText to) {
		clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		if(clipboardManager.hasPrimaryClip()){
			CharSequence clipText = clipboardManager.getPrimaryClip().getItemAt(0).getText();
			// Non-text clips (URIs, intents) have no text
			if(clipText != null){
				to.setText(clipText.toString());
			}
		}
	}
	
	
	// FTP ======================================
	private boolean uploadCheck() {
		// Checks run in order and stop at the first empty field, so at most one toast is shown per
		// attempt.
		if(etAddress.getText().toString().isEmpty()){
			Toast.makeText(getActivity().getApplicationContext(), 
					getResources().getString(R.string.config_Toast_Server), 
					Toast.LENGTH_SHORT).show();
			return false;
		}else if(etUsername.getText().toString().isEmpty()){
			Toast.makeText(getActivity().getApplicationContext(), 
					getResources().getString(R.string.config_Toast_Username), 
					Toast.LENGTH_LONG).show();
			return false;
		}else if(etPassword.getText().toString().isEmpty()){
			Toast.makeText(getActivity().getApplicationContext(), 
					getResources().getString(R.string.config_Toast_Server), 
					Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}
  
    
    private void testCon() {
		if(!uploadCheck())return;
        String srv = etAddress.getText().toString();
        String usr = etUsername.getText().toString();
        String psw = etPassword.getText().toString();
		// Path and file name are not passed, since the test only logs in and out.
		new conectTask().execute(srv,usr,psw);
    }

    
    class conectTask extends AsyncTask<String, Void, String> {
    	@Override
    	protected void onPreExecute() {
    		super.onPreExecute();
    		// barra de progreso para informar al usuario

    		prg = new ProgressDialog(getActivity());
    		// Runs on the UI thread before doInBackground starts.
    		prg.setMessage(getResources().getString(R.string.config_Msg_Conectando));
    		prg.show();
    	}
    	
		@Override
		protected String doInBackground(String... params) {
			easyFTP ftp = new easyFTP();
			// Any exception from connect or disconnect becomes a failure message carrying its
			// localized text, so nothing escapes the background thread.
			try {
                ftp.connect(params[0], params[1], params[2]);
                ftp.disconnect();
			} catch (Exception e) {
				return getResources().getString(R.string.config_Toast_TestFailure) + ": " + e.getLocalizedMessage();
			}
			return getResources().getString(R.string.config_Toast_TestOK);
		}
		@Override
		protected void onPostExecute(String result) {
			prg.dismiss();
			Toast.makeText(getActivity().getApplicationContext(), result, Toast.LENGTH_LONG).show();
			
			// Success is recognised by equality with the same OK text doInBackground returned;
			// only then are all five fields saved, including the untested path and file name.
			if(result.equals(getResources().getString(R.string.config_Toast_TestOK))){
				c.setAddress(etAddress.getText().toString());
				c.setUsername(etUsername.getText().toString());
				c.setPassword(etPassword.getText().toString());
				c.setPathServer(etPathServer.getText().toString());
				c.setFileName(etFileName.getText().toString());
			}
		}
    }

}
