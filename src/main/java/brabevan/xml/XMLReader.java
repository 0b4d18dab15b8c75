/*
 * Turns an XML configuration into a ConfigElement tree of modes, languages, sensors, keys and
 * layouts. parseXMLFile opens the file from disk or, failing that, from the classpath root.
 * parseXMLInputStream then builds a DOM with external entities and DTDs switched off, normalizes
 * it and hands it to parseDocument. parseDocument requires exactly one of each of the five list
 * elements, fills lists in document order and maps by the name attribute, and walks layouts down
 * to buttons, their keys and their modifier key groups. setTreeReferenceLinks runs on the result
 * only after all lists are filled.
 */
package brabevan.xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import brabevan.xml.tag.ButtonElement;
import brabevan.xml.tag.ButtonKeyElement;
import brabevan.xml.tag.ConfigElement;
import brabevan.xml.tag.KeyElement;
import brabevan.xml.tag.LanguageElement;
import brabevan.xml.tag.LayoutElement;
import brabevan.xml.tag.ModeElement;
import brabevan.xml.tag.ModifierElement;
import brabevan.xml.tag.SensorElement;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLReader {

    /**
     * Copies attributes as raw strings with no conversion. DOM getAttribute returns an empty
     * string for an absent attribute, so missing values arrive as "".
     */
    public ModeElement parseMode(Element element) {
        ModeElement modeElement = new ModeElement();
        modeElement.name = element.getAttribute("name");
        modeElement.channel = element.getAttribute("channel");
        modeElement.layoutRef = element.getAttribute("layoutRef");
        modeElement.text_ = element.getAttribute("text_");
        modeElement.deviceID = element.getAttribute("deviceID");
        modeElement.comment = element.getAttribute("comment");
        return modeElement;
    }

    /**
     * Key attributes are copied verbatim, and nothing here checks that hid_id, unicode or ascii
     * hold valid codes.
     */
    public KeyElement parseKey(Element element) {
        KeyElement keyElement = new KeyElement();
        keyElement.name = element.getAttribute("name");
        keyElement.label = element.getAttribute("label");
        keyElement.hid_id = element.getAttribute("hid_id");
        keyElement.unicode = element.getAttribute("unicode");
        keyElement.shift = element.getAttribute("shift");
        keyElement.ascii = element.getAttribute("ascii");
        return keyElement;
    }

    /**
     * Coordinates and coils are kept as unparsed strings, so an invalid number is not detected at
     * this stage.
     */
    public SensorElement parseSensor(Element element) {
        SensorElement sensorElement = new SensorElement();
        sensorElement.no = element.getAttribute("no");
        sensorElement.name = element.getAttribute("name");
        sensorElement.coils = element.getAttribute("coils");
        sensorElement.y_end = element.getAttribute("y_end");
        sensorElement.y_begin = element.getAttribute("y_begin");
        sensorElement.x_begin = element.getAttribute("x_begin");
        sensorElement.x_end = element.getAttribute("x_end");
        return sensorElement;
    }

    public LanguageElement parseLanguage(Element element) {
        LanguageElement languageElement = new LanguageElement();
        languageElement.name = element.getAttribute("name");
        // getTextContent concatenates the text of every descendant, so any markup nested inside a
        // Language element is flattened into one string.
        languageElement.value = element.getTextContent();
        return languageElement;
    }

    public ButtonKeyElement parseButtonKey(Element element) {
        ButtonKeyElement buttonKeyElement = new ButtonKeyElement();
        buttonKeyElement.ref = element.getAttribute("ref");
        // The field is named break_ because break is a Java keyword.
        buttonKeyElement.break_ = element.getAttribute("break") != null ? element.getAttribute("break") : "";
        return buttonKeyElement;
    }

    public ButtonElement parseButton(Element element) {
        ButtonElement buttonElement = new ButtonElement();
        buttonElement.sensor = element.getAttribute("sensor");
        // Missing drawing, visible or enabled attributes all end up as empty strings.
        buttonElement.drawing = element.getAttribute("drawing") != null ? element.getAttribute("drawing") : "";
        buttonElement.visible = element.getAttribute("visible") != null ? element.getAttribute("visible") : "";
        buttonElement.enabled = element.getAttribute("enabled") != null ? element.getAttribute("enabled") : "";
        // Only direct Key children are taken, so Key elements nested inside Modifier tags do not
        // also land in the button's own key list.
        NodeList NodeListButtonKeyElement = getChildrenByTagName(element, "Key");
        for (int i = 0; i < NodeListButtonKeyElement.getLength(); i++) {
            Node node = NodeListButtonKeyElement.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element tmpElement = (Element) node;
                ButtonKeyElement buttonKeyElement = parseButtonKey(tmpElement);
                buttonElement.ButtonKeyElementList.add(buttonKeyElement);
            }

        }
        // Modifier tags come in numbered and named forms,
        // so both "Modifier_0" and "Modifier_none" etc. are searched
        searchForModifierTag(element, buttonElement.Modifier_0, "Modifier_0");
        searchForModifierTag(element, buttonElement.Modifier_1, "Modifier_1");
        searchForModifierTag(element, buttonElement.Modifier_2, "Modifier_2");
        searchForModifierTag(element, buttonElement.Modifier_3, "Modifier_3");
        searchForModifierTag(element, buttonElement.Modifier_0, "Modifier_none");
        searchForModifierTag(element, buttonElement.Modifier_1, "Modifier_caps");
        searchForModifierTag(element, buttonElement.Modifier_2, "Modifier_num");
        // Keys are appended in call order. Modifier_1 receives keys from Modifier_1 tags, then
        // Modifier_caps, then Modifier_sticky1. Modifier_2 likewise receives keys from Modifier_2,
        // then Modifier_num, then Modifier_sticky2.
        searchForModifierTag(element, buttonElement.Modifier_1, "Modifier_sticky1");
        searchForModifierTag(element, buttonElement.Modifier_2, "Modifier_sticky2");
        return buttonElement;
    }

    /**
     * getElementsByTagName matches descendants at any depth, not only direct children. Every
     * matching tag adds its keys to the same ModifierElement, so two Modifier_0 tags under one
     * button merge into one list.
     */
    private void searchForModifierTag(Element element, ModifierElement modifier, String tag) {
        NodeList NodeListModifier = element.getElementsByTagName(tag);
        for (int i = 0; i < NodeListModifier.getLength(); i++) {
            Node node = NodeListModifier.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element tmpElement = (Element) node;
                parseModifier(tmpElement, modifier);
            }

        }
    }

    private void parseModifier(Element element, ModifierElement modifier) {
        // Takes every Key descendant of the modifier element in document order and appends it to
        // whatever the modifier already holds.
        NodeList NodeListModifierElement = element.getElementsByTagName("Key");
        for (int i = 0; i < NodeListModifierElement.getLength(); i++) {
            Node node = NodeListModifierElement.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element tmpElement = (Element) node;
                ButtonKeyElement buttonKeyElement = parseButtonKey(tmpElement);
                modifier.ButtonKeyElementList.add(buttonKeyElement);
            }
        }
    }

    public LayoutElement parseLayout(Element element) {
        LayoutElement layoutElement = new LayoutElement();
        layoutElement.name = element.getAttribute("name");
        // Any Button descendant of the layout counts, at any depth, and buttons keep their
        // document order.
        NodeList NodeListButtonElement = element.getElementsByTagName("Button");
        for (int i = 0; i < NodeListButtonElement.getLength(); i++) {
            Node node = NodeListButtonElement.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element tmpElement = (Element) node;
                ButtonElement buttonElement = parseButton(tmpElement);
                layoutElement.ButtonElementList.add(buttonElement);
            }
        }
        return layoutElement;
    }

    /**
     * Returns a new ConfigElement on each call. When an XMLParseException is thrown, no partial
     * result reaches the caller.
     */
    public ConfigElement parseDocument(Document doc) throws XMLParseException {
        ConfigElement configElement = new ConfigElement();
        ModeElement modeElement = null;
        LayoutElement layoutElement = null;
        SensorElement sensorElement = null;
        LanguageElement languageElement = null;
        KeyElement keyElement = null;
        // Lists are searched across the whole document, not just under the root. The checks run
        // ModeList, LanguageList, SensorList, KeyList, LayoutList, and the first one that fails
        // throws and discards everything parsed so far.
        NodeList nodeListMode = doc.getElementsByTagName("ModeList");
        // Be sure that there is exactly one ModeList
        if (nodeListMode.getLength() != 1) {
            throw new XMLParseException("No valid ModeList Found");
        }
        // Now look for modes in the one and only ModeList
        NodeList NodeListMode = ((Element) nodeListMode.item(0)).getElementsByTagName("Mode");
        // Mode elements anywhere inside the ModeList are collected in document order, and those
        // outside it are ignored.
        for (int i = 0; i < NodeListMode.getLength(); i++) {
            Node node = NodeListMode.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element tmpElement = (Element) node;
                modeElement = parseMode(tmpElement);
                configElement.ModeElementList.add(modeElement);
            }
        }
        // =======================================================ModeList
        NodeList nodeListLanguage = doc.getElementsByTagName("LanguageList");
        // Be sure that there is exactly one LanguageList
        if (nodeListLanguage.getLength() != 1) {
            throw new XMLParseException("No valid LanguageList Found");
        }
        // Now look for languages in the one and only LanguageList
        NodeList NodeListLanguage = ((Element) nodeListLanguage.item(0)).getElementsByTagName("Language");
        for (int i = 0; i < NodeListLanguage.getLength(); i++) {
            Node node = NodeListLanguage.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element tmpElement = (Element) node;
                languageElement = parseLanguage(tmpElement);
                configElement.LanguageElementList.add(languageElement);
            }
        }
        // =======================================================LanguageList
        NodeList nodeListSensor = doc.getElementsByTagName("SensorList");
        // Be sure that there is exactly one SensorList
        if (nodeListSensor.getLength() != 1) {
            throw new XMLParseException("No valid SensorList Found");
        }
        // Now look for sensors in the one and only SensorList
        NodeList NodeListSensor = ((Element) nodeListSensor.item(0)).getElementsByTagName("Sensor");
        for (int i = 0; i < NodeListSensor.getLength(); i++) {
            Node node = NodeListSensor.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element tmpElement = (Element) node;
                sensorElement = parseSensor(tmpElement);
                // Sensors are keyed by their name attribute, and a sensor without one is keyed by
                // the empty string.
                configElement.SensorElementMap.put(sensorElement.name, sensorElement);
            }
        }
        // =======================================================SensorList
        NodeList nodeListKey = doc.getElementsByTagName("KeyList");
        // Be sure that there is exactly one KeyList
        if (nodeListKey.getLength() != 1) {
            throw new XMLParseException("No valid KeyList Found");
        }
        // Now look for keyboard keys in the one and only KeyList
        NodeList NodeListKey = ((Element) nodeListKey.item(0)).getElementsByTagName("Key");
        // Only Key elements inside the KeyList count here. Key elements under layouts are read
        // separately by parseButton and parseModifier.
        for (int i = 0; i < NodeListKey.getLength(); i++) {
            Node node = NodeListKey.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element tmpElement = (Element) node;
                keyElement = parseKey(tmpElement);
                configElement.KeyElementMap.put(keyElement.name, keyElement);
            }
        }
        // =======================================================KeyList
        NodeList nodeListLayout = doc.getElementsByTagName("LayoutList");
        // Be sure that there is exactly one LayoutList
        if (nodeListLayout.getLength() != 1) {
            throw new XMLParseException("No valid LayoutList Found");
        }
        // Now look for layouts in the one and only LayoutList
        NodeList NodeListLayout = ((Element) nodeListLayout.item(0)).getElementsByTagName("Layout");
        for (int i = 0; i < NodeListLayout.getLength(); i++) {
            Node node = NodeListLayout.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element tmpElement = (Element) node;
                // Each layout is parsed fully, buttons and modifiers included, before it is stored
                // under its name attribute.
                layoutElement = parseLayout(tmpElement);
                configElement.LayoutElementMap.put(layoutElement.name, layoutElement);
            }
        }
        // =======================================================LayoutList
        return configElement;
    }

    // Returns only the direct child elements with the given tag name
    public static NodeList getChildrenByTagName(Element parent, String tag_name) {
        // Walks the sibling chain from the first child, so nothing below the first level is
        // examined. The tag must equal getNodeName exactly, including any namespace prefix, and no
        // match yields an empty list rather than null.
        VectorNodeList nl = new VectorNodeList();
        Node node = parent.getFirstChild();
        while (node != null) {
            if ( (node.getNodeType() == Node.ELEMENT_NODE) && ( tag_name.equals(node.getNodeName()) ) ) {
                nl.add(node);
            }
            node = node.getNextSibling();
        }
        return nl;
    }

    //This function reads an entire XML file into a structured Java "ConfigElement".
    //It only can fetch the content, it is not validation the content.
    public ConfigElement parseXMLInputStream(InputStream inputXML) throws Exception {
        Document doc = null;
        DocumentBuilderFactory dbf = null;
        DocumentBuilder db = null;
        try {
            // setFeature throws ParserConfigurationException when the parser in use does not
            // recognise a feature, so with such a parser every call fails before parsing starts.
            dbf = DocumentBuilderFactory.newInstance();
            // Do not resolve external entities or load external DTDs
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            dbf.setExpandEntityReferences(false);
            db = dbf.newDocumentBuilder();
            //Parse the content to Document object
            doc = db.parse(inputXML);
            // normalize merges adjacent text nodes and drops empty ones, so getTextContent reads a
            // consistent tree.
            doc.getDocumentElement().normalize();
            ConfigElement configElement = parseDocument(doc);
            // Runs only after parseDocument has returned, so all five lists are already filled in.
            configElement.setTreeReferenceLinks();
            return configElement;
        } catch (IOException e) {
            throw e;
        }
    }

    //This function reads an entire XML file into a structured Java "ConfigElement".
    //It only can fetch the content, it is not validation the content.
    public ConfigElement parseXMLFile(String filename) throws Exception {
        InputStream inputXML = null;
        try {
            File file = new File(filename);
            // A file on disk wins over a classpath resource of the same name. The resource is
            // looked up from the classpath root because of the leading slash.
            if ( file.exists() == true ) {
                inputXML = new FileInputStream(filename);
            } else {
                // getResourceAsStream returns null when the resource is absent, and
                // DocumentBuilder.parse then throws IllegalArgumentException for the null stream.
                inputXML = XMLReader.class.getResourceAsStream("/" + filename);
            }
            ConfigElement configElement = parseXMLInputStream(inputXML);
            return configElement;
        } catch (IOException e) {
            throw e;
        } finally {
            // Closes the stream whether parsing succeeded or threw. The null check covers the
            // missing-resource case.
            if (inputXML != null) inputXML.close();
        }
    }

    public static void main(String[] args) {
        try {
            XMLReader XMLR = new XMLReader();
            // Resolved against the working directory first, then at the classpath root, as
            // parseXMLFile does.
            String filename = "config.xml";
            ConfigElement configElement = XMLR.parseXMLFile(filename);
            // Prints through ConfigElement's toString. Any failure, parse errors included, is only
            // reported as a stack trace.
            System.out.println(configElement);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
