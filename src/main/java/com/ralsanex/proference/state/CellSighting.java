package com.ralsanex.proference.state;

import android.content.Context;

import com.ralsanex.proference.ProferenceApplication;
import com.ralsanex.proference.location.Cell;

import java.text.DateFormat;
import java.util.Date;

/**
 * Represents a tower reading, with a timestamp.
 */
public final class CellSighting {

  private long timestamp;
  private Cell cell;
  private String timeText;
  private String dateText;

  public CellSighting(final Cell cell) {
    this.cell = cell;
    // The time of construction, not of the tower reading; two sightings made in the same
    // millisecond of the same cell are equal.
    this.timestamp = System.currentTimeMillis();
    final Context appContext = ProferenceApplication.getContext();
    // Formats use the device's locale settings and are fixed once here, so later settings changes
    // do not alter the text.
    final DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(appContext);
    final DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(appContext);
    final Date readingDate = new Date(this.timestamp);
    this.timeText = timeFormat.format(readingDate);
    this.dateText = dateFormat.format(readingDate);

  }

  public final Cell getCell() {
    return cell;
  }

  public final String getTimeText() {
    return timeText;
  }

  @Override
  public final String toString() {
    return cell.toString() + " " + timeText;
  }

  /**
   * Compares {@link CellSighting#cell} and {@link CellSighting#timestamp}
   *
   * @param other the object to compare
   * @return true if {@link CellSighting#cell} and {@link CellSighting#timestamp} are equal.
   * @throws IllegalArgumentException if other is null or not a {@link CellSighting}
   */
  @Override
  public final boolean equals(final Object other) {

    if (other == null) {
      throw new IllegalArgumentException();
    }
    if (!(other instanceof CellSighting)) {
      throw new IllegalArgumentException();
    }
    final CellSighting that = (CellSighting) other;
    return this.cell.equals(that.cell) && (this.timestamp == that.timestamp);
  }

  public final CharSequence getDateText() {
    return this.dateText;
  }
}
