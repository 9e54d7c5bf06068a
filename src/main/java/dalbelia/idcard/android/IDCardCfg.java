/*
 * Lets the user pick one of twenty card types with radio buttons and saves the choice as a numeric
 * type code in a small text file on external storage. onCreate reads that file through readtxt,
 * parses the leading code with String2Int and checks the matching button. The save button maps the
 * checked button back to its code, writes it through StringBufferDemo and reports the outcome in a
 * toast. Buttons 1 to 16 carry codes 1 to 16, and buttons 17 to 20 carry 1100, 1000, 1003 and
 * 1004. The file holds the code, the separator "==##" and "END", and reading and writing both
 * resolve the same path under the storage root given by Common.
 */
package dalbelia.idcard.android;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Toast;

import com.jt.health.R;
import com.kernal.lisence.Common;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

public class IDCardCfg extends Activity {
	private final static String TAG = "IDCardCfg";
	
	/**
	 * Buttons are numbered in the order their type codes are tested below; for the last four the
	 * number is not the code.
	 */
	private RadioButton radiobutcardtype1 = null;
	private RadioButton radiobutcardtype2 = null;
	private RadioButton radiobutcardtype3 = null;
	private RadioButton radiobutcardtype4 = null;
	private RadioButton radiobutcardtype5 = null;
	private RadioButton radiobutcardtype6 = null;
	private RadioButton radiobutcardtype7 = null;
	private RadioButton radiobutcardtype8 = null;
	private RadioButton radiobutcardtype9 = null;
	private RadioButton radiobutcardtype10 = null;
	private RadioButton radiobutcardtype11 = null;
	private RadioButton radiobutcardtype12 = null;
	private RadioButton radiobutcardtype13 = null;
	private RadioButton radiobutcardtype14 = null;
	private RadioButton radiobutcardtype15 = null;
	private RadioButton radiobutcardtype16 = null;
	private RadioButton radiobutcardtype17 = null;
	private RadioButton radiobutcardtype18 = null;
	private RadioButton radiobutcardtype19 = null;
	private RadioButton radiobutcardtype20 = null;
	
	 private Button butclose;  
	 private Button mbutlog;  
	 private Button returnbutlog;  
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		 // This must run before setContentView, because window features cannot be requested once
		 // content has been set.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);                     
		 getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
			      WindowManager.LayoutParams.FLAG_FULLSCREEN);   
		 
		setContentView(R.layout.abc_action_menu_layout);
		
		radiobutcardtype1 = (RadioButton) findViewById(R.string.common_android_wear_notification_needs_update_text);		
		radiobutcardtype2 = (RadioButton) findViewById(R.string.abc_toolbar_collapse_description);
		radiobutcardtype3 = (RadioButton) findViewById(R.string.common_android_wear_update_text);
		radiobutcardtype4 = (RadioButton) findViewById(R.string.common_android_wear_update_title);		
		radiobutcardtype5 = (RadioButton) findViewById(R.string.common_google_play_services_api_unavailable_text);
		radiobutcardtype6 = (RadioButton) findViewById(R.string.common_google_play_services_enable_button);
		radiobutcardtype7 = (RadioButton) findViewById(R.string.common_google_play_services_enable_text);
		radiobutcardtype8 = (RadioButton) findViewById(R.string.common_google_play_services_enable_title);
		radiobutcardtype9 = (RadioButton) findViewById(R.string.common_google_play_services_error_notification_requested_by_msg);
		radiobutcardtype10 = (RadioButton) findViewById(R.string.common_google_play_services_install_button);
		radiobutcardtype11 = (RadioButton) findViewById(R.string.common_google_play_services_install_text_phone);
		radiobutcardtype12 = (RadioButton) findViewById(R.string.common_google_play_services_install_text_tablet);
		radiobutcardtype13 = (RadioButton) findViewById(R.string.common_google_play_services_install_title);
		radiobutcardtype14 = (RadioButton) findViewById(R.string.common_google_play_services_invalid_account_text);
		radiobutcardtype15 = (RadioButton) findViewById(R.string.common_google_play_services_invalid_account_title);
		radiobutcardtype16 = (RadioButton) findViewById(R.string.common_google_play_services_needs_enabling_title);
		radiobutcardtype17 = (RadioButton) findViewById(R.string.common_google_play_services_network_error_text);
		radiobutcardtype18 = (RadioButton) findViewById(R.string.common_google_play_services_network_error_title);
		radiobutcardtype19 = (RadioButton) findViewById(R.string.common_google_play_services_notification_needs_update_title);
		radiobutcardtype20 = (RadioButton) findViewById(R.string.common_google_play_services_notification_ticker);
		
		// Starting from an empty string means a failed read still reaches the parsing step:
		// "".split yields one element, the length check fails, and no button is checked.
		String cfg = "";
		try {			
			cfg = readtxt();	
		} catch (Exception e) {
			e.printStackTrace();
		}
		String[] cfgs = cfg.split("==##");	
		int nMainID = 0 ;
		// The separator must be present: "12==##END" splits to ["12","END"] and gives 12, while
		// text without "==##" yields a single part and leaves 0, which matches no button.
		if(cfgs != null && cfgs.length >= 2 )
		   nMainID = String2Int(cfgs[0]);
						
		if(nMainID == 1)
			radiobutcardtype1.setChecked(true);
		if(nMainID == 2)
			radiobutcardtype2.setChecked(true);
		if(nMainID == 3)
			radiobutcardtype3.setChecked(true);
		if(nMainID == 4)
			radiobutcardtype4.setChecked(true);	
		if(nMainID == 5)
			radiobutcardtype5.setChecked(true);
		
		if(nMainID == 6)
			radiobutcardtype6.setChecked(true);		
		if(nMainID == 7)
			radiobutcardtype7.setChecked(true);	
		if(nMainID == 8)
			radiobutcardtype8.setChecked(true);
		if(nMainID == 9)
			radiobutcardtype9.setChecked(true);	
		if(nMainID == 10)
			radiobutcardtype10.setChecked(true);	
		
		if(nMainID == 11)
			radiobutcardtype11.setChecked(true);	
		if(nMainID == 12)
			radiobutcardtype12.setChecked(true);	
		if(nMainID == 13)
			radiobutcardtype13.setChecked(true);	
		if(nMainID == 14)
			radiobutcardtype14.setChecked(true);	
		if(nMainID == 15)
			radiobutcardtype15.setChecked(true);
		
		if(nMainID == 16)
			radiobutcardtype16.setChecked(true);
		// Codes above 16 are not contiguous, so each of these buttons is tied to its literal code
		// rather than to its position.
		if(nMainID == 1100)
			radiobutcardtype17.setChecked(true);
		if(nMainID == 1000)
			radiobutcardtype18.setChecked(true);
		if(nMainID == 1003)
			radiobutcardtype19.setChecked(true);
		if(nMainID == 1004)
			radiobutcardtype20.setChecked(true);
		
		mbutlog = (Button)findViewById(R.string.common_google_play_services_sign_in_failed_text);  
	    mbutlog.setOnClickListener(new View.OnClickListener() {  
	  
	        @Override  
	        public void onClick(View v) {
		        String strtypeselected = "";  
		        // Buttons are tested in index order and the first checked one wins; if none is
		        // checked the code stays empty, the file becomes "==##END", and that reads back as
		        // 0.
		        if(radiobutcardtype1.isChecked())  
		        	strtypeselected = "1";  	
		        else if(radiobutcardtype2.isChecked())  
		        	strtypeselected = "2";
		        else if(radiobutcardtype3.isChecked())  
		        	strtypeselected = "3";
		        else if(radiobutcardtype4.isChecked())  
		        	strtypeselected = "4";
		        else if(radiobutcardtype5.isChecked())  
		        	strtypeselected = "5";
		        
		        else if(radiobutcardtype6.isChecked())  
		        	strtypeselected = "6";
		        else if(radiobutcardtype7.isChecked())  
		        	strtypeselected = "7";
		        else if(radiobutcardtype8.isChecked())  
		        	strtypeselected = "8";
		        else if(radiobutcardtype9.isChecked())  
		        	strtypeselected = "9";
		        else if(radiobutcardtype10.isChecked())  
		        	strtypeselected = "10";
		        
		        else if(radiobutcardtype11.isChecked())  
		        	strtypeselected = "11";
		        else if(radiobutcardtype12.isChecked())  
		        	strtypeselected = "12";
		        else if(radiobutcardtype13.isChecked())  
		        	strtypeselected = "13";
		        else if(radiobutcardtype14.isChecked())  
		        	strtypeselected = "14";
		        else if(radiobutcardtype15.isChecked())  
		        	strtypeselected = "15";
		        
		        else if(radiobutcardtype16.isChecked())  
		        	strtypeselected = "16";
		        else if(radiobutcardtype17.isChecked())  
		        	strtypeselected = "1100";
		        else if(radiobutcardtype18.isChecked())  
		        	strtypeselected = "1000";
		        else if(radiobutcardtype19.isChecked())  
		        	strtypeselected = "1003";		        
		        else if(radiobutcardtype20.isChecked())  
		        	strtypeselected = "1004";
		        
		        String cfg = "";
		        // This is the layout onCreate expects: the code, the separator, then "END", so
		        // even an empty code splits into two parts.
		        cfg += strtypeselected+"==##";			     
		        cfg += "END";	
		        
		        boolean saved = false;
				try {
					
					// A false result means no storage root was found; an IOException from creating
					// or writing the file lands in the catch and shows the same failure toast.
					saved = StringBufferDemo(cfg);			
					if(saved == true) 				
					  Toast.makeText(getApplicationContext(), "设置成功", Toast.LENGTH_SHORT).show();			  
			        else
			        	Toast.makeText(getApplicationContext(), "设置失败", Toast.LENGTH_SHORT).show();  	
				} catch (IOException e) {
				    Toast.makeText(getApplicationContext(), "设置失败", Toast.LENGTH_SHORT).show();  
				}      			        
	         }  
	    });  
	    
	    returnbutlog = (Button)findViewById(R.string.common_google_play_services_sign_in_failed_title);  
	    returnbutlog.setOnClickListener(new View.OnClickListener() {  
	  
	        @Override  
	        public void onClick(View v) {	   
	      
	        }  
	    });    
	    
		// Closing ends the activity without saving, so radio changes made since the last save are
		// discarded.
		butclose = (Button) findViewById(R.string.common_google_play_services_unknown_issue);
		butclose.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				IDCardCfg.this.finish();
			}
		});
	}
	
	
	
	/**
	 * 向文件中写入字符串
	 * 
	 * @throws IOException
	 */
	public  boolean StringBufferDemo(String str) throws IOException {
		 // Returns false without touching storage when Common reports no path; otherwise it
		 // replaces AndroidWT/idcard.cfg under that root with str and returns true, and any
		 // failure surfaces as IOException.
		 Common common = new Common();
		 String paths = common.getSDPath();	
		 if (paths != null && !paths.equals(""))
		 {		
			// 当前文件路径下可以创建txt，获取当前的根路径  
			  paths =  paths+"/AndroidWT" ;			
			  StringBuffer sb = new StringBuffer();
			  File dir = new File(paths);
	          // The result of mkdirs is not checked; if the directory still does not exist,
	          // createNewFile throws an IOException to the caller.
	          if (!dir.exists()) 
	             dir.mkdirs();	
	          File file = new File(paths+"/idcard.cfg");
	          // Deleting first means the append-mode stream below starts on an empty file, so the
	          // file ends up holding exactly str.
	          if (file.exists()) {
	        	  file.delete();            
	          }
	          file.createNewFile();
	          
	          FileOutputStream out = new FileOutputStream(file, true);
	          try {
		          // The loop runs once and writes a buffer holding only str; the content is ASCII
		          // digits and markers, so its UTF-8 bytes are what FileReader reads back.
		          for (int i = 0; i < 1; i++) {
			         sb.append(str);
			         out.write(sb.toString().getBytes("utf-8"));		       
		          }
	          } finally {
		          // The stream is closed in finally so the descriptor is released even if write
		          // throws; the exception still propagates.
		          out.close();
	          }
	          return true;
		 }
		 else
			 return false;	  	        	          
     }
    	
    
    /**
     * Returns 0 for null, empty or non-numeric input such as "END" or "1x"; 0 matches no type
     * code, so onCreate then leaves every button unchecked.
     */
    public int String2Int(String value)
    {
    	    	
    	int nRet = 0;
    	
    	if(value != null && !value.equals(""))
    	{
    		try
        	{
        		nRet = Integer.parseInt(value);
        		
        	}
        	catch (Exception e) {
        		e.printStackTrace();
        	}     	
    	}
    	
    	return nRet;
    }
      
    /**
     * Returns the whole file with line breaks removed, or an empty string when there is no storage
     * root or the file does not exist; errors while opening or reading propagate as IOException.
     */
    public String readtxt() throws IOException {
   	    String basenumstirng = "";
   	    FileReader fileReader = null;
   	    BufferedReader br = null;
   	    Common common = new Common();
		String paths = common.getSDPath();
			
   	    if (paths != null && !paths.equals(""))
   	    {
   	    	
   	    	 paths =  paths+"/AndroidWT/idcard.cfg" ;
   	    	 
	   	     File file = new File(paths); 
	   	     if (file.exists())
	   	     {	   	    	
	   		     fileReader = new FileReader(paths);
	   		     br = new BufferedReader(fileReader);
	   		     try {
		   		     String line = "";    
		   		     line = br.readLine();
		   		     while (line != null) {
		   		         // Lines are joined with no separator, so a code split across lines would
		   		         // merge into one; StringBufferDemo writes a single line.
		   		         basenumstirng+=line;
		   		         line = br.readLine();
		   		     }
	   		    
	   		     } finally {
		   		     br.close();
		   		     fileReader.close();
	   		     }
	   	     }	  
   	    }
        return basenumstirng;        
    }	
     
	/**
	 * Because the activity finishes whenever it stops, returning to this screen starts a new
	 * instance whose onCreate rereads the saved file.
	 */
	protected void onStop(){
		 super.onStop();
		 finish();
	}
	/**
	 * Passes the change to the superclass; both orientation branches are empty, so nothing here
	 * depends on orientation.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
		}
	}
}
