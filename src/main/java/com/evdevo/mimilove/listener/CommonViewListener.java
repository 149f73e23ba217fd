/*
 * Callback whose done method passes an object, its position and an int flag.
 */
package com.evdevo.mimilove.listener;

public interface CommonViewListener {

   void done(Object object,int position,int flag);

}
