/*
 * Holds a device name and address shown in one list row.
 */
package app.handlers;

public final class DeviceEntry
{
    public String name;
    public String address;
}
