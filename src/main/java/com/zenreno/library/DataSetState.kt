/*
 * Lists dataset states. DBDataSet.getState picks one by position, so the order matters.
 */
package com.zenreno.library

enum class DataSetState {
    dsInactive,
    dsBrowse,
    dsEdit,
    dsInsert,
    dsSetKey,
    dsCalcFields,
    dsFilter,
    dsNewValue,
    dsOldValue,
    dsCurValue,
    dsBlockRead,
    dsInternalCalc,
    dsOpening,
    dsRefreshFields
}
