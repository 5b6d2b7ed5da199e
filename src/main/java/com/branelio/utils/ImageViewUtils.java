/*
 * Displays ad images through Universal Image Loader and fills DataUtils.urls and urls_detail from
 * the SOAP ad service. When loadImage gets no URL, it shows the fixed default ad and starts
 * getUrls. getUrls runs on its own thread, so the current call does not wait and only later calls
 * can see the refreshed arrays. getUrls assigns each returned record to one of seven slots by its
 * page id.
 */
package com.branelio.utils;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import com.branelio.sccin.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.Arrays;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ImageViewUtils {
	/**
	 * A null or empty url starts a background refresh of the ad arrays and shows
	 * DataUtils.DEFAULT_AD_URL in its place.
	 */
	public static void loadImage(Context context,ImageView iv, String url) {
		if (url == null || url.equals("")) {
			getUrls();
			url = DataUtils.DEFAULT_AD_URL;
		}
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		// The ad_bg drawable is shown while loading and for an empty URI. Images are cached in
		// memory and on disk and downsampled by powers of two.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ad_bg)
				.showImageForEmptyUri(R.drawable.ad_bg)
				.cacheInMemory()
				.cacheOnDisc()
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.build();
imageLoader.displayImage(url, iv,
				options);
	}

	/**
	 * Makes a SOAP 1.1 call with the dotNet flag set, using NAMESPACE plus the method name as the
	 * action. Any failure before the row loop is only printed, and the arrays keep their old
	 * values.
	 */
	public static void getUrls(){
		new Thread(){
			   public void run() {
			    super.run();
			    try {
			    	SoapObject rpc = new SoapObject(DataUtils.NAMESPACE,DataUtils.DSGET_MOBIL_AD);
			    	SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			    	envelope.bodyOut = rpc;
			    	envelope.dotNet = true;
			    	envelope.setOutputSoapObject(rpc);
			    	HttpTransportSE ht = new HttpTransportSE(DataUtils.URL);
			    	ht.debug = true; 
			    	ht.call(DataUtils.NAMESPACE+DataUtils.DSGET_MOBIL_AD, envelope);
			    	SoapObject detail = (SoapObject) envelope.getResponse();
			    	Log.v("ad", "ad="+detail.toString());
			    	
			    	SoapObject diffgram = (SoapObject) detail.getProperty("diffgram");
					SoapObject newDataSet = (SoapObject) diffgram.getProperty("NewDataSet");
					int count = newDataSet.getPropertyCount();
					Log.v("count", "ad="+count);
					// Only the first seven records are read, matching the array length. With nine
					// records, rows 0 to 6 are used and the last two are skipped.
					if(count>7){
						count=7;
					}
			    	for (int i = 0; i < count; i++) {
						SoapObject row = (SoapObject) newDataSet.getProperty(i);
						Log.v("ad", "ad:"+row.toString());
						// It starts empty, so a record whose PAGE_ID cannot be read matches no
						// slot, either below or in the catch.
						String page_id="";
						try {
							boolean isEnd=false;
							// A missing PAGE_ID is caught here, so the URL reads still run. With
							// an empty id, no branch below matches and the record changes no slot.
							try {
								page_id = row.getProperty("PAGE_ID").toString().trim();
							} catch (Exception e) {
								e.printStackTrace();
							}
							String link_url = row.getProperty("URL").toString().trim();
							String link_url_detail = row.getProperty("LINK_ADDRESS").toString().trim();
							String ad_endtime = row.getProperty("ad_endtime").toString().trim();
							// Expiry affects only the image URL. The detail link is stored either
							// way, and a later record with the same page id overwrites an earlier
							// one.
							isEnd = TimeUtils.isEndTime(ad_endtime);
							// Each page id fills its own ad slot; expired ads leave the image url empty
							if("bxt首页".equals(page_id)){
								if(isEnd){
									DataUtils.urls[0]="";  
								}else{
									DataUtils.urls[0]=link_url;  
								}
								DataUtils.urls_detail[0]=link_url_detail;  
							}else if("bxt招标公告".equals(page_id)){
								if(isEnd){
									DataUtils.urls[1]="";  
								}else{
									DataUtils.urls[1]=link_url;  
								}
								DataUtils.urls_detail[1]=link_url_detail;  
							}else if("bxt候选人公示".equals(page_id)){
								if(isEnd){
									DataUtils.urls[2]="";  
								}else{
									DataUtils.urls[2]=link_url;  
								}
								DataUtils.urls_detail[2]=link_url_detail;  
							}else if("bxt自主招标".equals(page_id)){
								if(isEnd){
									DataUtils.urls[3]="";	 
								}else{
								DataUtils.urls[3]=link_url;
								}
								DataUtils.urls_detail[3]=link_url_detail;  
							}else if("bxt变更公告".equals(page_id)){
								if(isEnd){
									DataUtils.urls[4]="";	
								}else{
									DataUtils.urls[4]=link_url;	
								}
								DataUtils.urls_detail[4]=link_url_detail;  
							}else if("bxt收藏".equals(page_id)){
								if(isEnd){
									DataUtils.urls[5]="";	
								}else{
									DataUtils.urls[5]=link_url;	
								}
								DataUtils.urls_detail[5]=link_url_detail;  
							}else if("bxt搜索".equals(page_id)){
								if(isEnd){
									DataUtils.urls[6]="";	
								}else{
									DataUtils.urls[6]=link_url;	
								}
								DataUtils.urls_detail[6]=link_url_detail;  
							}
						} catch (Exception e) {
							e.printStackTrace();
							// A record that fails blanks the slot of its own page id, as the chain above fills them
							int slot = Arrays.asList("bxt首页", "bxt招标公告", "bxt候选人公示", "bxt自主招标", "bxt变更公告", "bxt收藏", "bxt搜索").indexOf(page_id);
							if (slot >= 0) {
								DataUtils.urls[slot]="";
							}
						}
					}
			    	
			    	
			    } catch (Exception e) {
			    	e.printStackTrace();
			    }
			   }
			  }.start();
	}
}
