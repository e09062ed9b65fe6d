package org.ste.sicas.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Configuracion de la instancia, leida de sicas.properties. Una propiedad del
 * sistema con el mismo nombre sustituye a cada entrada.
 */
public class SicasConfigurador {

    private static SicasConfigurador instancia = null;

    private Properties propiedades;

    private SicasConfigurador() {
        recarga();
    }

    public static synchronized SicasConfigurador getInstancia() {
        if (instancia == null)
            instancia = new SicasConfigurador();
        return instancia;
    }

    /** Vuelve a leer sicas.properties y las propiedades del sistema */
    public synchronized void recarga() {
        Properties leidas = new Properties();
        try (InputStream in = SicasConfigurador.class.getResourceAsStream("/sicas.properties")) {
            leidas.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("No se puede leer sicas.properties", e);
        }
        for (String nombre : leidas.stringPropertyNames()) {
            String sistema = System.getProperty(nombre);
            if (sistema != null)
                leidas.setProperty(nombre, sistema);
        }
        propiedades = leidas;
    }

    public String getNombreInstancia() {
        return getPropiedad("instancia.nombre");
    }

    /** Valor de una entrada, o null si no existe */
    public synchronized String getPropiedad(String nombre) {
        return propiedades.getProperty(nombre);
    }

    /** Entradas cuyo nombre empieza por el prefijo, sin el prefijo */
    public synchronized Properties getPropiedades(String prefijo) {
        Properties resultado = new Properties();
        for (String nombre : propiedades.stringPropertyNames())
            if (nombre.startsWith(prefijo))
                resultado.setProperty(nombre.substring(prefijo.length()), propiedades.getProperty(nombre));
        return resultado;
    }
}
