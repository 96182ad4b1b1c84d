/*
 * Shows one month of events fetched from a web schedule page. setCalendar resolves the year and
 * month, updates the header and builds the query URL. process then downloads and parses the page
 * on a worker thread and posts the rows back to the main thread, where ScheduleAdapter draws them.
 * The arrow views step the month and are disabled while a load runs; getView turns them back on
 * once a row is drawn. mListData is shared: it is cleared on the main thread before a fetch and
 * refilled only by the posted refresh.
 */
package com.elletra.schedule.fx.schedule;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elletra.schedule.fx.CheckWiFiMobile;
import com.elletra.schedule.fx.DialogAppExit;
import com.elletra.schedule.fx.R;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import net.htmlparser.jericho.Element;
import net.htmlparser.jericho.Source;

public class ScheduleActivity extends Activity {

    /**
     * Base address, taken from the system property "schedule.url" when it is set; year and month
     * query parameters are appended to it.
     */
    private static String URL_PRIMARY = System.getProperty("schedule.url", "http://fx.smtown.com/Schedule"); //primary connect to
    private String url; //final connect to
    private URL URL; //parsed request url
    private Source source; //connection source
    /**
     * Year as Date.getYear gives it, counted from 1900; the arrows never change it, and a month
     * past January or December is resolved in setCalendar.
     */
    int yyyy; //today yyyy
    /**
     * Zero-based month that the arrows move without bounds, so it can drop below 0 or rise above
     * 11.
     */
    int mm; //today month

    private ListView ScheduleList; //listview on app
    private ScheduleAdapter ScheduleAdapter = null; //datalist in listview
    /**
     * Backs the adapter, which reads it directly, so it is changed only on the main thread.
     */
    ArrayList<ListData> mListData = new ArrayList<ListData>(); //list settings
    private ProgressDialog progressDialog; // progressDialog Message

	boolean backKey;
	private long backKeyPressedTime = 0;
	
	@Override
	protected void onStop() {
		super.onStop();
		// Closes a progress dialog left open by a fetch still running when the screen stops.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.schedule_main);
		
        ScheduleList = (ListView) findViewById(R.id.listView);
        ScheduleAdapter = new ScheduleAdapter(this); // Custom Adapter Init
        ScheduleList.setAdapter(ScheduleAdapter); // Custom Adapter Set
        
        // Date.getYear counts from 1900 and getMonth from 0, the same units setCalendar expects.
        Date nowDate = new Date(); //new date
        yyyy = nowDate.getYear(); 
        mm  = nowDate.getMonth();
        
		//calendar setting
		setCalendar(yyyy, mm);
		
		ImageView pre = (ImageView)findViewById(R.id.pre);
        pre.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                  // On finger release only, both arrows are disabled before the load, so a second
                  // tap cannot start another fetch on top of this one; getView re-enables them.
                  // Returning false leaves the event unconsumed.
                  case MotionEvent.ACTION_UP:
                	  	findViewById(R.id.pre).setEnabled(false);
                	  	findViewById(R.id.next).setEnabled(false);
            	  		findViewById(R.id.pre).setClickable(false);
            	  		findViewById(R.id.next).setClickable(false);
                        
                        mm = mm -1;
                        setCalendar(yyyy, mm);
                }
                return false;
            }
        });
        
        ImageView next = (ImageView)findViewById(R.id.next);
        next.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                  // Same locking as the previous arrow, then the month moves forward instead of
                  // back.
                  case MotionEvent.ACTION_UP:  
                	  findViewById(R.id.pre).setEnabled(false);
                	  findViewById(R.id.next).setEnabled(false);
          	  		  findViewById(R.id.pre).setClickable(false);
          	  		  findViewById(R.id.next).setClickable(false);
                   
                      mm = mm + 1;
                      setCalendar(yyyy, mm);
                }
                return false;
            }
        });
		
	}
	
    /**
     * Turns a possibly out-of-range month into a real year and month by letting Date normalise it,
     * shows it as "yyyy. MM" and builds the request URL. Example: yyyy 124 with mm -1 gives
     * December of the year before, so the header reads "2023. 12" and the URL ends in
     * "?year=2023&month=12".
     */
    private void setCalendar(int year, int month) {
        
        Date date = new Date();
        // The day is set to 15 before the month, so a current day such as 31 cannot push a short
        // month into the next one.
        date.setDate(15);
        date.setYear(year);
        date.setMonth(month);
        int yyyy = date.getYear();
        int mm  = date.getMonth();
        int yy = yyyy + 1900; //Date years count from 1900
        
        String y = Integer.toString(yy);
        // The month is zero-based, so 1 is added, and a single digit is padded: 2 becomes "02".
        String m = Integer.toString(mm + 1);
        if(m.length() == 1){
        	m = "0"+m;
        }
        
        ((TextView)findViewById(R.id.now_month)).setText(y + ". "+ m); //top display
        // url is a field that the worker thread reads later, so it must be set before process
        // runs.
        url = URL_PRIMARY + "?year=" + y + "&month="+m;
        
    	//network connect
		if (new CheckWiFiMobile(ScheduleActivity.this).test()) {
			try {
				// The list is emptied here; the worker thread started in process() fills its own
				// list, which is handed to mListData on the main thread.
				mListData.clear();
				ScheduleAdapter.notifyDataSetChanged();
				process();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Offline nothing is fetched: the month gets the placeholder row, whose getView turns
			// the arrows back on.
			mListData.clear();
			mListData.add(new ListData("", "", "", (String) getText(R.string.no_schedule)));
			ScheduleAdapter.notifyDataSetChanged();
		}
    }

	//MainProcess
	private void process() throws IOException {
		// Everything in run executes on a new thread; all UI work is handed to the main looper.
		new Thread() {
		      public void run() {
		        final ArrayList<ListData> newListData = new ArrayList<ListData>(); //rows of this fetch
		        // Posting the dialog from this thread puts it ahead of the refresh posted at the
		        // end from the same thread, so dismiss never runs before show.
		        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() { 
		          @Override 
		          public void run() { 
		              // Do Something on main thread 
		        	  progressDialog = ProgressDialog.show(ScheduleActivity.this, "", getText(R.string.get_schedule));
		          } 
		        } , 0);
		        // Reset so a failed connection below leaves source null and yields the no-schedule
		        // row, not the page of the month before.
		        source = null;
		        try {
		            URL = new URL(url);
		            URLConnection con = URL.openConnection();
		            con.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/80.0.3987.149 Safari/537.36");
		            con.setRequestProperty("Accept-Language", "UTF-8");
		            con.setRequestProperty("Method", "GET");
		            con.setRequestProperty("Accept",  "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8,application/signed-exchange;v=b3;q=0.9, */*");
		            con.setRequestProperty("Accept-Charset", "UTF-8"); // 인코딩 받기 위함
		            con.setRequestProperty("Referer", url);
		            
		            // Connecting and reading each give up after 30 seconds; the resulting
		            // exception is caught just below.
		            con.setConnectTimeout(30000);
		            con.setReadTimeout(30000);
		            //data setting

		            source = new Source(new InputStreamReader(con.getInputStream(), "UTF-8"));

		        } catch (Exception e) {
		        	// on failure source stays null and the no-schedule entry is shown
		        }

		        String error_msg = (String) getText(R.string.no_schedule);
	     
	            // A page that failed to load, or one with no tbody, produces the single
	            // placeholder row.
	            if(source == null || source.getAllElements("tbody").size()==0){
	            	ListData mData0 = new ListData("", "","",error_msg);
	                newListData.add(mData0);
	            }else{
		            //check data size
			        Element elements = source.getAllElements("tbody").get(0);
			        // The first pass only counts schGroup event divs, so a month with no events
			        // shows the placeholder instead of an empty list.
			        int num = 0;
			        for(int k=0; k<elements.getAllElements("td").size(); k++){
			        	Element element_day = elements.getAllElements("td").get(k);
			        	// Cells with no class or with class "agoMonth" are skipped in both passes.
			        	if (element_day.getAttributeValue("class") == null
			        		|| element_day.getAttributeValue("class").equals("agoMonth")) {
			        		continue;
			        	}else{	
				        	Element element_day_2 = element_day.getAllElements("div").get(0);
				        		for(int m=0; m<element_day_2.getAllElements("div").size(); m++){          					        		
				        			Element element_day_3 = element_day.getAllElements("div").get(m);
				        			
				        			// Only divs whose class starts with "schGroup" count as
				        			// events.
				        			if (element_day_3.getAttributeValue("class") == null
				        				|| !(element_day_3.getAttributeValue("class").startsWith("schGroup"))){
				        				continue;
				        			}else{	
				        				num = num + 1;
				        			}
				        		}
			        		}			        	
			        	}
			        
			    //data output start
						if (num == 0){
							ListData mData0 = new ListData("", "","",error_msg);
			                newListData.add(mData0);
						}else{	
							// The second pass repeats the same walk and builds one row per event.
							// Any exception ends the pass, and the rows added so far are kept.
							try {
						        for(int k=0; k<elements.getAllElements("td").size(); k++){
						        	
						        	Element element_day = elements.getAllElements("td").get(k);
						        	if (element_day.getAttributeValue("class") == null
						        		|| element_day.getAttributeValue("class").equals("agoMonth")) {
						        		continue;
						        	}else{	
							        	Element element_day_2 = element_day.getAllElements("div").get(0);
							        	
							        	for(int m=0; m<element_day_2.getAllElements("div").size(); m++){          					        		
				        					Element element_day_3 = element_day.getAllElements("div").get(m);
				        					if (element_day_3.getAttributeValue("class") == null
				        							|| !(element_day_3.getAttributeValue("class").startsWith("schGroup"))) {
				        						continue;
				        					}else{

				        						// Each event starts with empty fields, so a missing
				        						// span leaves that part blank. The mark comes from
				        						// the class suffix: "schGroup groupCD" gives
				        						// "[Release]", and a class that matches no suffix
				        						// leaves the mark empty.
				        						String eventMark = "";
				        						String eventTitle = "";
				        						String eventTime = "";
				        						String day = "";
				        						String week = "";

				        						//get icon mark
				        						if (element_day_3.getAttributeValue("class").endsWith("groupTV")){
				        						   
				        							eventMark = "[Broadcast]";
				        						}
						        				if (element_day_3.getAttributeValue("class").endsWith("groupCAKE")){
						        					   
						        					eventMark = "[Birthday]";
						        					
						        				}		
						        				if (element_day_3.getAttributeValue("class").endsWith("groupRADIO")){
						        					   
						        					eventMark = "[Radio]";
						        					
						        				}		
						        				if (element_day_3.getAttributeValue("class").endsWith("groupMIC")){
						        					   
						        					eventMark = "[Concert]";
						        					
						        				}		
						        				if (element_day_3.getAttributeValue("class").endsWith("groupCD")){
						        					   
						        					eventMark = "[Release]";
						        					
						        				}		
						        				if (element_day_3.getAttributeValue("class").endsWith("groupETC")){
						        					   
						        					eventMark = "[ETC]";
						        				
						        				}		
						        				if (element_day_3.getAttributeValue("class").endsWith("groupBALLOON")){
						        					   
						        					eventMark = "[Anniversary]";
						        				
						        				}		
						        				    
						        			
						        				// Spans are read by class (eventDate, eventTitle,
						        				// eventTime); a later span with the same class
						        				// overwrites an earlier one.
						        				for(int n=0; n<element_day_3.getAllElements("span").size(); n++){          					        		
							        				Element element_day_4 = element_day_3.getAllElements("span").get(n);
							        				//get date
							        				if (element_day_4.getAttributeValue("class") != null
							        						&& element_day_4.getAttributeValue("class").equals("eventDate")){
							        				   
							        					// The dots are removed so the text fits yyyyMMdd:
							        					// "2024.03.05" becomes "20240305", day takes
							        					// characters 6 and 7 ("05"), and the weekday turns
							        					// it into "05 Tue". A shorter string throws and ends
							        					// the second pass.
							        					String eventsString_all = element_day_4.getContent().toString().replace(".","");
							        					day = eventsString_all.substring(6, 8);
							        				           
							        					SimpleDateFormat transFormat = new SimpleDateFormat("yyyyMMdd");
							        					Date date = transFormat.parse(eventsString_all);
							        				            
							        					//for check day of the week
							        					Calendar cal = Calendar.getInstance();
							        					cal.setTime(date);
							        				            
							        					// DAY_OF_WEEK runs from 1 for Sunday to 7 for
							        					// Saturday, and the cases cover all seven.
							        					int dayNum = cal.get(Calendar.DAY_OF_WEEK);
							        					switch (dayNum) {
								        					case Calendar.SUNDAY:
								        						week = "Sun";
								        						break;
								        				       
								        					case Calendar.MONDAY:
								        						week = "Mon";
								        						break;
								        				               
								        					case Calendar.TUESDAY:
								        						week = "Tue";
								        						break;
								        				               
								        					case Calendar.WEDNESDAY:
								        						week = "Wed";
								        						break;
								        				                
								        					case Calendar.THURSDAY:
								        						week = "Thu";
								        						break;
								        				                
								        					case Calendar.FRIDAY:
								        						week = "Fri";
								        						break;
								        				                
								        					case Calendar.SATURDAY:
								        						week = "Sat";
								        						break;
								        				}
							        				            
							        				    day = day + " " + week;
							        				}
							        				
							        				if (element_day_4.getAttributeValue("class") != null
							        						&& element_day_4.getAttributeValue("class").equals("eventTitle")){
							        					// The title is kept as raw markup; getView renders
							        					// it through Html.fromHtml.
							        					eventTitle = element_day_4.getContent().toString();	
							        				}  
							        				if (element_day_4.getAttributeValue("class") != null
							        						&& element_day_4.getAttributeValue("class").equals("eventTime")){
							        				   
							        					eventTime = element_day_4.getContent().toString();
							        					
							        				}  
						        				}
						        				
						        				//set all data for list
						        				ListData mData = new ListData(day, eventMark,eventTime,eventTitle);
								                newListData.add(mData);						        				
				        					}
							        	}                		
						        	}			        	
						        }
					        } catch (Exception e) {
						        e.printStackTrace();											        
						    }
					}
				}
				
			   //process end
		        
		        Runnable runnable = new Runnable() { 
		        @Override 
		        public void run() {  
		            // refresh the list and close the progress dialog on main thread
		            try {  
		            	// Runs only after the worker has finished filling newListData, so the
		            	// adapter sees the whole month at once.
		            	mListData.addAll(newListData);
		            	ScheduleAdapter.notifyDataSetChanged();
					
	                    progressDialog.dismiss();
		            } catch (Exception e){
		            	e.printStackTrace();
		            }
		        } 
		      }; 

		      // Posted to the main looper so mListData and the adapter change only on the UI
		      // thread, after the whole page has been parsed.
		      new Handler(Looper.getMainLooper()).postDelayed(runnable, 0); 
		     } 
		   }.start(); 
		} 
		
    //check network connection
	 private boolean isInternetCon() {
		   // Returns true only when an active network exists and reports itself both available and
		   // connected.
		   ConnectivityManager mConnMan =
		      (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (mConnMan.getActiveNetworkInfo() != null && mConnMan.getActiveNetworkInfo().isAvailable() && mConnMan.getActiveNetworkInfo().isConnected()) {
		      return true;
		    } else {
		       return false;
		    }
		}
		 
		@Override
		public void onBackPressed() {
		// Back opens the exit dialog, the same as on the main screen.
		new DialogAppExit(this, this).show();
		}

	    /////////////////course ImageViews///////////////// 
	    public class ScheduleAdapter extends BaseAdapter {
	        private Context mContext = null;
	        public ScheduleAdapter(Context context) {
	            mContext = context;
	        }
	        
	        @Override
	        public int getCount() {
	            // The count reads mListData directly, so every change to the list must be followed
	            // by notifyDataSetChanged.
	            return mListData.size();
	        }

	        @Override
	        public Object getItem(int position) {
	            return mListData.get(position);
	        }

	        @Override
	        public long getItemId(int position) {
	            // The id is simply the row's position.
	            return position;
	        }

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				final ViewHolder holder;
	            final ListData mData = mListData.get(position);
	            
	            // A row at position 0 with an empty date is treated as the placeholder and uses
	            // the no-data layout. A parsed event whose page had no eventDate also has an empty
	            // date, and if it comes first it is drawn the same way.
	            if (position == 0 && mData.mDate.toString().equals(""))
	            {
	            	// A new view is inflated for every row; convertView is never reused.
	            	holder = new ViewHolder();
	            	
	                LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	                convertView = inflater.inflate(R.layout.schedule_itemstyle_no_data, null);	                
	                
	                holder.mContent = (TextView)convertView.findViewById(R.id.item_nocontent);
	                convertView.setTag(holder);	                
	                
	                holder.mContent.setText(mData.mContent);
	                
		    		// Drawing any row re-enables the arrows that the touch handlers disabled,
		    		// which ends the lock for the month just loaded.
		    		findViewById(R.id.pre).setEnabled(true);
		    		findViewById(R.id.next).setEnabled(true);
		      		findViewById(R.id.pre).setClickable(true);
		      		findViewById(R.id.next).setClickable(true);
	            }else{
	            	 holder = new ViewHolder();
	            	
	                LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	                convertView = inflater.inflate(R.layout.schedule_itemstyle, null);	                
	                
	                holder.mDate = (TextView)convertView.findViewById(R.id.item_date);
	                holder.mType= (TextView)convertView.findViewById(R.id.item_mark);
	                holder.mTime = (TextView)convertView.findViewById(R.id.item_time);
	                holder.mContent = (TextView)convertView.findViewById(R.id.item_content);
	                convertView.setTag(holder);	                
                
	                // Each field is wrapped in a small HTML fragment: the date in bold, the mark
	                // in red, the time in blue.
	                String mysDate = "<b>" + mData.mDate + "</b>";
	                holder.mDate.setText(Html.fromHtml(mysDate));
	                
	                String mysType = "<font color=" + "red" + ">" + mData.mType + "</font>";
	                holder.mType.setText(Html.fromHtml(mysType));
	                
	                String mysTime = "<font color=" + "blue" + ">" + mData.mTime + "</font>";
	                holder.mTime.setText(Html.fromHtml(mysTime));
	                
	                holder.mContent.setText(Html.fromHtml(mData.mContent));
		    		findViewById(R.id.pre).setEnabled(true);
		    		findViewById(R.id.next).setEnabled(true);
		      		findViewById(R.id.pre).setClickable(true);
		      		findViewById(R.id.next).setClickable(true);
	              }
	          
	            return convertView;
	        }	       
	       }
	    
	    // ListView item tags
	    public class ViewHolder { 
    		/**
    		 * Text views of one row, stored as the row view's tag.
    		 */
    		public TextView mDate;
    		public TextView mType;
    		public TextView mTime;
    		public TextView mContent;
	    }
}
