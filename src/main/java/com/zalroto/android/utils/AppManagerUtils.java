/*
 * Keeps a stack of registered activities behind a lazily created shared instance, so that callers
 * can finish them all at once or remove one when it ends.
 */
package com.zalroto.android.utils;

import android.app.Activity;

import java.util.Stack;

public class AppManagerUtils {

    private static AppManagerUtils mInstance;
    private Stack<Activity> mStack;

    public AppManagerUtils(){
        mStack=new Stack<>();
    }

    public static AppManagerUtils getInstance(){
        // Lazy creation on first use, with no locking.
        if(mInstance==null){
            mInstance=new AppManagerUtils();
        }

        return mInstance;
    }

    public void addActivity(Activity activity){
        mStack.addElement(activity);
    }

    public Activity getLastActivity(){
        // Throws when the stack is empty.
        return mStack.get(mStack.size()-1);
    }

    public void finishAllActivity(){
        for (Activity activity : mStack) {
            activity.finish();
        }
        // Cleared after finishing so that the finished activities are not finished again.
        mStack.clear();
    }

    public void remove(Activity activity){
        if(mStack.contains(activity)){
            mStack.removeElement(activity);
        }
    }

}
