/*
 * Carries one serializable pair of strings, a name and a value.
 */
package com.zalriria.tvdetail.bean;

import java.io.Serializable;

public class Enity implements Serializable{

	public Enity() {
		super();
	}
	
	/**
	 * Both fields are public, mutable and start null.
	 */
	public String name;
	public String value;
	
}
