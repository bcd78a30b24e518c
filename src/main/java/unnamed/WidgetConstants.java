/*
 * The value a record's widget id holds while no widget shows it.
 */
package unnamed;

public final class WidgetConstants {
    /**
     * This is a boxed Integer; compare it through intValue or against an int so the values, not
     * the references, are compared.
     */
    public static final Integer NO_WIDGET_ID = Integer.valueOf(-1);
}
