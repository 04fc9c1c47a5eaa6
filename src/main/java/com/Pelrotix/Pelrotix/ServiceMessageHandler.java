package com.Pelrotix.Pelrotix;

import android.os.Handler;
import android.os.Message;

import com.Pelrotix.Pelrotix.player.PelrotixPlayerActivity;

import org.json.JSONException;
import org.json.JSONObject;

class ServiceMessageHandler extends Handler {
	final PelrotixService service;
		
	ServiceMessageHandler(PelrotixService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case 10485763:
			try {
				String fullinfo = message.getData().getString("fullinfo");    
	            JSONObject jsonObject = new JSONObject(fullinfo);
	            String value = jsonObject.getString("Value"); 
				PelrotixPlayerActivity.showMenuMessage2(value);
				return;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return;
		
		case 10485764:	
			try {
				String fullinfo = message.getData().getString("fullinfo");    
	            JSONObject jsonObject = new JSONObject(fullinfo);
	            String value = jsonObject.getString("Value"); 
				PelrotixPlayerActivity.onMenuSelect(Integer.parseInt(value));
				return;
			} catch (JSONException e) {
				e.printStackTrace();
			}	
			return;
			
		case 10485765:	
			try {
				String fullinfo = message.getData().getString("fullinfo");    
	            JSONObject jsonObject = new JSONObject(fullinfo);
	            String value = jsonObject.getString("Value"); 
				PelrotixPlayerActivity.handleSongListRequest(Integer.parseInt(value));
				return;
			} catch (JSONException e) {
				e.printStackTrace();
			}					
			return;
		
		case 10485762:
			try {
				String fullinfo = message.getData().getString("fullinfo");    
	            JSONObject jsonObject = new JSONObject(fullinfo);
	            String value = jsonObject.getString("Value"); 
				PelrotixPlayerActivity.showMenuMessage(value);
				return;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return;
			
		case 10485771:	
			PelrotixPlayerActivity.sendSongList();
		    return;

		case 10485761:
			try {
				service.running = true;
				String fullinfo = message.getData().getString("fullinfo");    
	            JSONObject jsonObject = new JSONObject(fullinfo);
	            int keycode = jsonObject.getInt("Value");
	            JSONObject keyJson = service.buildKeyJson(keycode);
	            service.broadcastMessage(keyJson.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return;	  
			
		case 10485770:	
			String target = message.getData().getString("echoaddress");
			String jString= message.getData().getString("fullinfo");	
		    service.sendTo(target, 10485770, jString);
            return;					
            
		case 11534337:
			String echoaddress = message.getData().getString("echoaddress");
		    service.sendMessageAsync(echoaddress);
		    break;			
		    
		case 12582913:
			try {
				String fullinfo = message.getData().getString("fullinfo");    
	            JSONObject jsonObject = new JSONObject(fullinfo);
	            String value = jsonObject.getString("Value"); 
				String echoaddress3 = message.getData().getString("echoaddress");
				service.sendEchoTo(echoaddress3,value);
				return;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return;

		case 12582922:
			String echoaddress2 = message.getData().getString("echoaddress");
			service.sendTo(echoaddress2, 12582922, "");
			return;			
					
		default:
			break;
		}
	}
}
