package net.zalritra.reap.interfaces;

import net.intermediacion.clases.DatosException;
import net.obj.SicasVO;

/**
 * Servicio de noticias REAP.
 */
public interface IServiceReap {

    public SicasVO crearNoticia(SicasVO param) throws DatosException;

    public SicasVO modificarNoticia(SicasVO param) throws DatosException;

    public SicasVO consultarNoticia(SicasVO param) throws DatosException;

    public SicasVO eliminarNoticia(SicasVO param) throws DatosException;

    public SicasVO consultarListaNoticias(SicasVO param) throws DatosException;

    /** Envia la noticia NOT_ID a las direcciones de DESTINATARIOS (separadas por ';') */
    public SicasVO enviarMailing(SicasVO param) throws DatosException;
}
