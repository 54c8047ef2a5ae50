package com.weldano.tad.sdk.model;

public interface PolicyUrlHolder {
	String getTarget();
	
}
