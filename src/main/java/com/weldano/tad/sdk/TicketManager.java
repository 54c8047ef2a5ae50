/*
 * Tracks the tickets currently taken and refuses a ticket that is already held, judged by equals.
 * takeTicket adds a ticket and reports whether it did, and releaseTicket removes it again.
 */
package com.weldano.tad.sdk;

import com.weldano.tad.sdk.activity.AdTicket;

import java.util.ArrayList;

public class TicketManager {
	private ArrayList tickets;

	public TicketManager() {
		tickets = new ArrayList();
	}

	public boolean takeTicket(final AdTicket ticket) {
		TadLog.info("*Try To Take An Ticket:" + ticket);

		// contains compares with equals, so an equal ticket that is already held makes this return
		// false and leaves the list unchanged.
		if (tickets.contains(ticket))
			return false;

		tickets.add(ticket);

		return true;
	}

	public void releaseTicket(final AdTicket ticket) {
		if (ticket != null) {
			TadLog.info("*Release Ticket:" + ticket);

			// takeTicket never adds a duplicate, so at most one equal entry exists and one remove
			// clears it.
			if (tickets.contains(ticket))
				tickets.remove(ticket);
		}
	}
}
