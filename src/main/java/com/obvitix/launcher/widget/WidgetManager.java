/*
 * Singleton catalogue and host for the launcher's built-in widgets. A fixed list of WidgetInfo
 * entries maps negative ids to component names, and getOrCreateWidget builds and caches one
 * WidgetHolder per key. register stores the launcher that release later unregisters through, so
 * register must come first. While registered, any matching screen, time, date, locale,
 * widget-update or weather broadcast refreshes every cached holder.
 */
package com.obvitix.launcher.widget;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.obvitix.home.R;
import com.obvitix.launcher.Launcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WidgetManager extends BroadcastReceiver {
    
    /**
     * The constructor fills this list once; getWidgetInfos returns the list itself, so a caller
     * that edits it changes every lookup.
     */
    private List<WidgetInfo> widgetInfos = new ArrayList<WidgetInfo>();

    /**
     * Keyed by the id the launcher gives (the widget's favorites row); created lazily on first
     * request.
     */
    private Map<Long, WidgetHolder> widgetViews;

    /**
     * Set by register and read by release; it stays null until register runs.
     */
    private Launcher launcher;
    
    /**
     * Package-private so that WidgetManagerHolder builds the only instance; these ids must match
     * the switch in getOrCreateWidget.
     */
    WidgetManager(){
        widgetInfos.add(new WidgetInfo(-100,TimeDateWidget.TIME_DATE_WIDGET_COMPONENT,"时间",R.drawable.widget_time_date_preview,2,2));
        widgetInfos.add(new WidgetInfo(-101,SearchWidget.SEARCH_WIDGET_COMPONENT,"搜索",R.drawable.widget_search_preview,4,1));
    }

    public static WidgetManager getInstance(){
        return WidgetManagerHolder.instance;
    }
    
    /**
     * Returns the id of the first entry whose component class matches, or 0 when the name is null,
     * empty or unmatched.
     */
    public int getIdByClassName(String withClassName){
        if(!TextUtils.isEmpty(withClassName)){
            for(WidgetInfo info : widgetInfos){
                if(withClassName.equals(info.componentName.getClassName())){
                    return info.id;
                }
            }
        } 
        return 0 ;
    }
    
    /**
     * Returns null for an id that is not in the list, such as -102.
     */
    public ComponentName getComponentById(int id){
        for(WidgetInfo info : widgetInfos){
            if(id == info.id){
                return info.componentName;
            }
        } 
        return null ;
    }
    
    /**
     * Dropping the cached holder lets a later getOrCreateWidget with the same key build a fresh
     * one; returns null when nothing was cached.
     */
    public WidgetHolder removeWidget(long id){
        WidgetHolder view = null ;
        if(widgetViews!= null && !widgetViews.isEmpty() ){
            view = widgetViews.remove(id);
        }
        return view;
    }

    
    public WidgetHolder getOrCreateWidget(Launcher launcher,int widgetId,long screenId){
        WidgetHolder widget = null ;
        
        if(widgetViews== null ){
            widgetViews = new HashMap<Long, WidgetHolder>();
        }
        // The cache is keyed by screenId alone, so a repeat key returns the cached holder even
        // when widgetId differs; an id other than -100 or -101 returns null and caches nothing.
        if(widgetViews.containsKey(screenId)){
            widget = widgetViews.get(screenId);
        }else{
            // -100: time/date widget, -101: search widget
            switch(widgetId){
                case -100: 
                    widget = new TimeDateWidget(launcher);
                    widgetViews.put(screenId, widget);
                    break ;
                case -101:
                    widget = new SearchWidget(launcher);
                    widgetViews.put(screenId, widget);
                    break ;
            }
        }
        
        return widget;
    }
    
    public List<WidgetInfo> getWidgetInfos(){
        return widgetInfos;
    }
    
    /**
     * Call only after register, since unregistering goes through the launcher that register
     * stored.
     */
    public void release(){
        launcher.unregisterReceiver(this);
        if(widgetViews!= null){
            widgetViews.clear();
        }
    }

    public void register(Launcher launcher) {
        this.launcher = launcher ;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction("com.obvitix.weather.changed");
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        filter.addAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        filter.addAction("com.android.UPDATE_WIDGET");

        this.launcher.registerReceiver(this,filter);
    }

    public boolean hasWidget(int id){
        for(WidgetInfo info : widgetInfos){
            if(id == info.id){
                return true;
            }
        }
        return false ;
    }
    
    public boolean hasClassName(String withClassName){
        if(!TextUtils.isEmpty(withClassName)){
            for(WidgetInfo info : widgetInfos){
                if(withClassName.equals(info.componentName.getClassName())){
                    return true;
                }
            }
        } 
        return false ;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every received action, whatever it is, triggers the same full refresh.
        refreshAll();
    }

    public void refreshAll() {
        // Nothing happens before the first getOrCreateWidget call or after release has cleared the
        // cache.
        if(widgetViews!=null && !widgetViews.isEmpty() ){
            for(WidgetHolder w : widgetViews.values()){
                w.refresh();
            }
        }
    }

}
