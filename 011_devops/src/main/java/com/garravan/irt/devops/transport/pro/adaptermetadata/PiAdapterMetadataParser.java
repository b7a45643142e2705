/*
 * A Spring service that loads adapter metadata XML files from a configured folder and keeps one
 * PiAdapterMetadata per adapter type. getForType first checks the cache. Otherwise it checks the
 * folder and file path, reads the whole file into memory, and unmarshals it with JAXB through a
 * StAX reader that has DTD and external entity support turned off. It caches the result only after
 * a successful parse. Read and parse failures are wrapped in AdapterMetadataParsingException,
 * while path problems are thrown directly by the validation step.
 */
package com.garravan.irt.devops.transport.pro.adaptermetadata;

import com.garravan.irt.common.model.enumeration.AdapterType;
import com.garravan.irt.devops.transport.pro.adaptermetadata.dto.AdapterTypeMetaDataType;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.io.IOUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
@Slf4j
public class PiAdapterMetadataParser {

    /**
     * Entries are only added here, never removed, so a file edited after its first load is not
     * read again by this instance.
     */
    private final Map<AdapterType, PiAdapterMetadata> parsedMetadataCache;
    private final String pathToAdapterMetadataFiles;

    /**
     * The empty default after the colon means an unset property arrives as an empty string, not
     * null.
     */
    public PiAdapterMetadataParser(@Value("${irt.config.pi-adapter-metadata-files:}") String pathToAdapterMetadataFiles) {
        this.parsedMetadataCache = new ConcurrentHashMap<>();
        this.pathToAdapterMetadataFiles = pathToAdapterMetadataFiles;
    }

    public PiAdapterMetadata getForType(AdapterType adapterType) {
        log.debug("#getForType(AdapterType adapterType): {}", adapterType);
        // A cache hit returns without touching the file system.
        if (parsedMetadataCache.containsKey(adapterType)) {
            return parsedMetadataCache.get(adapterType);
        }
        // Called outside the try block, so its AdapterMetadataParsingException reaches the caller
        // as is rather than wrapped a second time.
        Path adapterMetadataFilePath = validateMetadataFileExistence(adapterType);
        try {
            PiAdapterMetadata adapterMetadata = new PiAdapterMetadata(
                adapterType,
                adapterMetadataFilePath,
                readAdapterMetadataFromFile(adapterMetadataFilePath)
            );
            // Only a successful parse is cached, so after a failure the next call tries the file
            // again.
            parsedMetadataCache.put(adapterType, adapterMetadata);
            return adapterMetadata;
        } catch (Exception ex) {
            throw new AdapterMetadataParsingException(
                String.format("Couldn't parse adapter metadata of type %s: %s", adapterType, ex.getMessage()),
                ex
            );
        }
    }

    private AdapterTypeMetaDataType readAdapterMetadataFromFile(Path adapterMetadataFilePath) throws IOException, JAXBException, XMLStreamException {
        byte[] adapterMetadataFileXml = IOUtils.toByteArray(adapterMetadataFilePath.toUri());
        // DTDs and external entities are disabled to prevent XXE
        XMLInputFactory xmlInputFactory = XMLInputFactory.newFactory();
        xmlInputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
        xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
        XMLStreamReader xmlStreamReader = xmlInputFactory.createXMLStreamReader(new ByteArrayInputStream(adapterMetadataFileXml));
        // A new JAXBContext is created for each load, a cost the cache limits to once per adapter
        // type. Unmarshalling with an explicit type returns a JAXBElement, and getValue takes the
        // content out of it.
        AdapterTypeMetaDataType adapterMetadataContent = JAXBContext.newInstance(AdapterTypeMetaDataType.class)
            .createUnmarshaller()
            .unmarshal(
                xmlStreamReader,
                AdapterTypeMetaDataType.class
            ).getValue();
        return adapterMetadataContent;
    }

    private Path validateMetadataFileExistence(AdapterType adapterType) {
        if (pathToAdapterMetadataFiles == null) {
            throw new AdapterMetadataParsingException("Adapter metadata payloads folder is not configured. Add bootstrap parameter irt.config.pi-adapter-metadata-files");
        }
        Path adapterMetadataFilesFolderPath;
        try {
            // Paths.get rejects malformed strings with InvalidPathException. The new exception
            // does not carry it as a cause, so only the configured value is reported.
            adapterMetadataFilesFolderPath = Paths.get(pathToAdapterMetadataFiles);
        } catch (Exception ex) {
            throw new AdapterMetadataParsingException(
                String.format("Adapter metadata payloads folder configured wrongly. Configured value: %s is not a path", pathToAdapterMetadataFiles)
            );
        }
        if (!adapterMetadataFilesFolderPath.toFile().exists()) {
            throw new AdapterMetadataParsingException(
                String.format(
                    "Adapter metadata payloads folder configured but doesn't exist. Configured value: %s. Provide correct value in bootstrap parameter irt.config.pi-adapter-metadata-files",
                    pathToAdapterMetadataFiles
                )
            );
        }
        // The file name is the adapter type's title plus ".xml". A title of Foo resolves to
        // Foo.xml inside the configured folder.
        Path adapterMetadataPayloadPath = Paths.get(pathToAdapterMetadataFiles, adapterType.getTitle() + ".xml");
        // The message names the enum constant, while the file name above uses the title, so the
        // two can differ.
        if (!adapterMetadataPayloadPath.toFile().exists()) {
            throw new AdapterMetadataParsingException(
                String.format(
                    "Adapter metadata payload for adapter type %s wasn't found by file path %s",
                    adapterType.name(), adapterMetadataPayloadPath
                )
            );
        }
        return adapterMetadataPayloadPath;
    }
}
