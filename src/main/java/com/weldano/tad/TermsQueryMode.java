package com.weldano.tad;

/**
 * State of the user's decision on the privacy terms.
 */
public enum TermsQueryMode {
	None, NoneNoWriting, InitialiPolicy, AgreeingOnTerms, DisagreeTerms, InquryToWitdrawTerms
}
