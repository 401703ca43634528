package com.bratavio.platform.tools.update;

/**
 * States of the update dialog: updating is the starting state, and showState renders the rest as
 * outcomes.
 */
enum UpdateState2 {
	updating, update_successful, update_failed, update_failed_no_network, Up_to_date, update_failed_unregistered
}
