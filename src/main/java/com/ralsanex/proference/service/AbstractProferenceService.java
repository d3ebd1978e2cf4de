/*
 * Runs as an Android service that keeps itself in the foreground with a notification which opens a
 * given activity when tapped. The constructor registers the notification id in a map shared by all
 * instances, and rejects the id if a different activity class already holds it. onCreate must run
 * before postNotification, because it fetches the notification manager that postNotification uses.
 * attach resolves the text resources, starts the foreground notification and may set a start
 * sound, and detach reverses this. postNotification requires the strings that attach fills in, and
 * builds the notification differently by platform level.
 */
package com.ralsanex.proference.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.ralsanex.proference.ContextAction;
import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Also acts as a ContextAction, so callers switch the foreground state through attach and detach.
 */
public class AbstractProferenceService extends android.app.Service implements ContextAction {

	
	
	  /** Notifications must be unique amoung all Services. When adding a new notification 
	   * service integer, be sure to check with this Map that it's not already taken. 
	   * See also fields notificationClasses and notificationId. */
	  private static final Map notificationClasses = new HashMap();
	  
	  /** The Service's notification id. It's a good idea to ensure this ID is unique. */
	  protected int notificationId = -1;

	  /** The icon resource identifier for Service's Notification. Default value is 
	   * {@link android.R.drawable#presence_online}. */
	  protected int icon = android.R.drawable.presence_online;
	  
	  /** The heading part of the Service's Notification. */
	  private final int headingResId;
	  /**
	   * Filled by attach from headingResId; postNotification throws while this is still null, and
	   * the same holds for message and ticker.
	   */
	  protected String heading;
	  
	  /** The text part of the Service's Notification. */
	  private final int messageResId;
	  protected String message;
	  
	  /** The ticker text of the Service's Notification. */
	  private final int tickerResId;
	  protected String ticker;
	  
	  /**
	   * The activity launched from the notification, and the value recorded against notificationId
	   * in notificationClasses.
	   */
	  private final Class activityClass;
	  
	  /**
	   * Null until onCreate runs.
	   */
	  private NotificationManager notificationManager;
	  
	  /**
	   * Implementors are recommended to provide an unique positive integer id for the 
	   * notification.
	   */
	  public AbstractProferenceService(
			  int icon,
			  int headingResId, 
			  int messageResId, 
			  int tickerResId, 
			  final Class activityClass,
			  int notificationId) {
	    
	    this.icon = icon;
	    this.headingResId = headingResId;
	    this.messageResId = messageResId;
	    this.tickerResId = tickerResId;

	    this.activityClass = activityClass;
	    this.notificationId = notificationId;
	    
	    // Reusing an id with the same activity class is allowed, for example a second instance of
	    // the same service; if id 1 belongs to class A, a new instance with id 1 and class B
	    // throws.
	    if (notificationClasses.containsKey(notificationId)
	        && notificationClasses.get(notificationId) != activityClass) {
	      final Class existingClass = (Class) notificationClasses.get(notificationId);
	      throw new IllegalArgumentException("Notification id " + notificationId 
	          + " already taken by class " + existingClass + " - can't assign to class " + activityClass);
	    }
	    
	    // Autoboxes the id as the key; this class never removes entries, so a claim lasts as long
	    // as the class stays loaded.
	    notificationClasses.put(notificationId, activityClass);
	  }

	  @Override
	  public IBinder onBind(Intent intent) {
	    // Returning null refuses binding, so the service can only be started.
	    return null;
	  }
	  
	  @SuppressWarnings("deprecation")
	@Override
	  public void onCreate () {
	    super.onCreate();
	    
	    notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	  }
	  
	  @Override
	  public final void attach(Context context) {
		  
	    // The resource strings are looked up here rather than in the constructor, where only their
	    // ids are stored.
	    final Resources resources = getResources();
	    
	    heading = resources.getString(headingResId);
	    message = resources.getString(messageResId);
	    ticker = resources.getString(tickerResId);
	    
	    // Replaces the icon given to the constructor; postNotification then uses icon_none, which
	    // on older platforms selects the pop sound.
	    icon =  R.drawable.icon_none;
	    
	    // Passing null as the ticker means no ticker text is shown when the service starts.
	    Notification notification = new Notification(icon, null, System.currentTimeMillis());
	    
	    PendingIntent contentIntent = PendingIntent.getActivity(
		        this, 
		        0, 
		        new Intent(this, activityClass),
		        0);
	    
	    notification.setLatestEventInfo(this, heading, message, contentIntent);
	    
	    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        
        // The sound plays only when the notifications.sound preference is true; it defaults to
        // false.
        if (settings.getBoolean("notifications.sound", false)) {
          Uri startSound = Uri.parse("android.resource://com.ralsanex.proference/" + R.raw.service_start);
    	  notification.sound = startSound;  
        }
	    
	    // Uses the same id as postNotification, so later posts replace this notification instead
	    // of adding another.
	    this.startForeground(notificationId, notification);
	    
	    ProferenceLog.debug("Starting SVC in the foreground (icon back)");
	  }
	  
	  @Override
	  public final void detach(Context context) {
	    ProferenceLog.debug("Removing service from foreground (say bye bye to the icon)");
	    // Passing true also removes the notification from the status bar.
	    stopForeground(true);
	    
	    
	    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        
        if (settings.getBoolean("notifications.sound", false)) {
        	Uri stopSound = Uri.parse("android.resource://com.ralsanex.proference/" + R.raw.service_stop);
        	// The stop sound is played directly, because the foreground notification has just been
        	// removed and cannot carry it.
        	Ringtone r = RingtoneManager.getRingtone(this, stopSound);
    		r.play();
        }
	    
	    EventHistory.addEvent(
	    		new Event("Service removed from foreground"));
	  }
	  
	  
	  @SuppressWarnings("deprecation")
	  protected final void postNotification() {

	    // Copies the fields into locals, so the checks and the build below see one consistent set
	    // of values.
	    int iconFinal = icon;
	    String tickerFinal = ticker;
	    String headingFinal = heading;
	    String textFinal = message;

	    int notificationIdFinal = notificationId;

	    final Class activityClassFinal = activityClass;
	    
	    final Context ctx = this;

	    if (ctx == null) {
	      throw new IllegalArgumentException("ctx cannot be null");
	    }
	    // The id must be positive, so the default of -1 is rejected as well as zero.
	    if (iconFinal <= 0) {
	      throw new IllegalArgumentException("icon cannot be 0 or less");
	    }
	    if (tickerFinal == null) {
	      throw new IllegalArgumentException("ticker cannot be null");
	    }
	    if (headingFinal == null) {
	      throw new IllegalArgumentException("heading cannot be null");
	    }
	    if (textFinal == null) {
	      throw new IllegalArgumentException("message cannot be null");
	    }

	    if (notificationIdFinal <= 0) {
	      throw new IllegalArgumentException("notificationId cannot be 0 or less");
	    }

	    if (activityClassFinal == null) {
	      throw new IllegalArgumentException("activityClass cannot be null");
	    }
	    
	    Notification notification = null;
	    
	    // Above ICE_CREAM_SANDWICH_MR1 (API 15), meaning API 16 and later, construction is
	    // delegated to the helper factory.
	    if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
	      ProferenceLog.debug("Building ICS+ notification");
	      notification = NotificationHelpers.IcsNotificationFactory.createNotification(
	            ctx,
	            iconFinal,
	            tickerFinal,
	            headingFinal,
	            textFinal,
	            notificationIdFinal,
	            activityClassFinal);
	    }
	    else {
	      ProferenceLog.debug("Building pre-ICS notification");
	      
	      // Create instance of Notification  
	      notification = new Notification(iconFinal, null, System.currentTimeMillis());
	      
	      PendingIntent contentIntent = PendingIntent.getActivity(
	          this, 
	          0, 
	          new Intent(this, activityClassFinal),
	          0);
	      
	      notification.setLatestEventInfo(this, headingFinal, textFinal, contentIntent);
	      
	      // Only this older path picks a sound: pop when the icon is icon_none, ping for any other
	      // icon.
	      if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
	    		  .getBoolean("notifications.sound", false)) {
	        
	        if (iconFinal == R.drawable.icon_none) {
	        	notification.sound = Uri.parse("android.resource://com.ralsanex.proference/raw/pop");
	        }
	        
	        else {
	        	notification.sound = Uri.parse("android.resource://com.ralsanex.proference/raw/ping");
	        }
	      }
	    }
	    
	    if (notification == null) {
	      throw new RuntimeException("Notification is null");
	    }
	    
	    // Posts under notificationId, replacing the notification started by attach.
	    notificationManager.notify(notificationId, notification);
	  }

}
