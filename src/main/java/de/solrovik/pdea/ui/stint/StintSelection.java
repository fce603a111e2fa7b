package de.solrovik.pdea.ui.stint;

import java.util.ArrayList;

/**
 * Helper class for storing selected stint ids
 */
public class StintSelection {

  /**
   * A list keeps ids in selection order. addId keeps it free of duplicates.
   */
  private final ArrayList<Long> selectedIds;

  public StintSelection() {
    selectedIds = new ArrayList<>();
  }

  /**
   * Add id only if not already in list to prevent doubles at any time
   *
   * @param id stint id
   */
  public void addId(Long id) {
    // contains scans the whole list, so each add takes time linear in the selection size.
    if (!selectedIds.contains(id)) {
      selectedIds.add(id);
    }
  }

  /**
   * get all selected ids
   *
   * @return all selected ids
   */
  public ArrayList<Long> getIds() {
    // Returns the live list, not a copy. Ids added through it bypass the duplicate check.
    return selectedIds;
  }

  /**
   * remove id from list
   *
   * @param id stint id of stint not selected anymore
   */
  public void removeId(Long id) {
    // Removes by value. An absent id leaves the list unchanged, and since duplicates never enter,
    // one call clears the id fully.
    selectedIds.remove(id);
  }
}
