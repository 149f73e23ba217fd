/*
 * Declares a serializable type that has no fields or methods.
 */
package com.evdevo.mimilove.vo;

import java.io.Serializable;

public class Product implements Serializable {
	
}
