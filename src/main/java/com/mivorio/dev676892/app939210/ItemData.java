package com.mivorio.dev676892.app939210;

/** The data of one cell, built by BaseCursorAdapter.buildItem and bound by ItemBindingUtils. */
public interface ItemData {
}
