/*
 * Callback whose done method passes an object, its position and a type code.
 */
package com.evdevo.mimilove.listener;

public interface CommonAdapterListener {

    void done(Object object, int position, int type);

}
