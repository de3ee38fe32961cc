/*
 * Sends a text command to the command server over a TCP socket on a background task and broadcasts
 * a two-character state cut from the reply. sendRemoteOrder starts a RetrieveFeedTask. That task
 * runs connectThrowWifi off the UI thread, and on completion it extracts the state and broadcasts
 * it through the Activity passed to the constructor. Both command and reply are ended by "eof".
 * Reading stops at that marker, at end of stream or at a read timeout.
 */
package com.android.lib.control;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.android.lib.constans.MyConstants;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class RemoteClass {
	
	private Activity mContent;
	
	public RemoteClass(Activity mContent){
		this.mContent=mContent;
	}
	
	public void sendRemoteOrder(String sString){
		// A null command passes this check; the write then throws inside connectThrowWifi and the
		// reply becomes empty.
		if(!"".equals(sString)){
			new RetrieveFeedTask().execute(sString);
		}
	}
	
	public String connectThrowWifi(String sString) throws Exception {
		String iString=null;
		Socket client=null;
		try {
			client = new Socket(MyConstants.SERVER_ID,MyConstants.SERVER_PORT);
			Writer writer = new OutputStreamWriter(client.getOutputStream(),"UTF-8");
			writer.write(sString);
			// The marker plus newline ends the command for the other side.
			writer.write("eof\n");
			writer.flush();
			BufferedReader br = new BufferedReader(new InputStreamReader(client.getInputStream(),"UTF-8"));
			// Set only after the write, so the timeout limits the reads below and not the connect.
			client.setSoTimeout(MyConstants.ROMOTE_DELAY_SWITCH_TIME);
			StringBuffer sbBuffer = new StringBuffer();
			try {
				String temp;
				// Line breaks are dropped and so is anything after the marker: "12" then "34eof9"
				// becomes "1234".
				while ((temp = br.readLine()) != null) {
					int index = temp.indexOf("eof");
					if (index != -1) {
						sbBuffer.append(temp.substring(0, index));
						break;
					}
					sbBuffer.append(temp);
				}
			} catch (SocketTimeoutException e) {
				// On a read timeout the partial reply read so far is still returned.
				e.printStackTrace();
			}
			iString=sbBuffer.toString();
		} catch (Exception e) {
			// Connection or stream errors give an empty reply, which onPostExecute turns into an
			// empty state.
			e.printStackTrace();
			iString="";
		} finally {
			// The socket is closed on every path, timeouts and errors included.
			if(client!=null) client.close();
		}		
		return iString;
	}
	
	 public class RetrieveFeedTask extends AsyncTask<String, Void, String> {
		 /**
		  * Holds the reply from doInBackground, or stays empty when that call threw.
		  */
		 String clickString="";
		 String stateValue="";
		 
	        protected String doInBackground(String... urls) {
	        	try {
	        		clickString=connectThrowWifi(urls[0]);
				 
	        		return clickString;
	        	} catch (Exception e) {
	        		e.printStackTrace();
	        		return "";
	        	}
	        }
	        
	        protected void onPostExecute(String feed) {
	        	// For example, "ABCDEFGHIJKLMN07" has length 16 and gives "07"; a pair "7 " is
	        	// trimmed to "7".
	        	if(clickString.length()>=16){
	        		// Here the state is characters 14 and 15 of the reply; a shorter reply carries no
	        		// state.
	        		stateValue=clickString.substring(14,16).trim();
	        	}	        	
	        	
	        	// The broadcast is sent even when there was no reply or no state, with an empty value.
	        	startBroadcast(stateValue); 
	        }
	        
	        public void startBroadcast(String mValue){ 
	         Intent intent = new Intent();
	         intent.setAction("com.example.BROADCAST");
	         intent.putExtra("value", mValue);
	         // Sent with the Activity from the outer class, carrying the state in the "value"
	         // extra.
	         mContent.sendBroadcast(intent); 
	        }   
	 }	 
}
