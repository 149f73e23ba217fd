/*
 * Callback whose single done method hands back a PaimingClass value.
 */
package com.evdevo.mimilove.listener;

import com.evdevo.mimilove.vo.PaimingClass;

public interface ClassSelectListener {

	void done(PaimingClass paimingClass);

}
