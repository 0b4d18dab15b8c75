/*
 * Plain string record of a sensor's number, name, coils and x and y range; toString prints x_end
 * before x_begin and y_begin before y_end.
 */
package brabevan.xml.tag;

public class SensorElement {
    public String no,
            name,
            coils,
            y_end,
            y_begin,
            x_begin,
            x_end;

    public String toString() {
        return "Sensor: "+no+"\r\n"+name+"\r\n"+coils+"\r\n"+x_end+"\r\n"+x_begin+"\r\n"+y_begin+"\r\n"+y_end;
    }
}
