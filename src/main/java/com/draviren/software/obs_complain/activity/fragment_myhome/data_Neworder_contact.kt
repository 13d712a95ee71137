package com.draviren.software.obs_complain.activity.fragment_myhome

/**
 * A row of reyclerViewListNewOrder; its bind() reads no field of it.
 */
class data_Neworder_contact
