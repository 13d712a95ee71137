/*
 * Holds one responder record: department names, staff, department head and a required date string.
 */
package com.draviren.software.obs_complain.data

data class Data_Responser(
    val responser_id: Int,
    val inv_dep_name: String?,
    val emp_dep_name: String?,
    val responser_staff: String?,
    val responser_date: String,
    val emp_dep_head: String?
)
