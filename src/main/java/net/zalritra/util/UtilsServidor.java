package net.zalritra.util;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Conversiones de los datos que viajan como texto.
 */
public class UtilsServidor {

    private UtilsServidor() {
    }

    /**
     * Convierte "K=V,K=V" en un mapa (null o vacio: mapa vacio). Un trozo cuyo
     * texto antes del '=' no es un nombre (letras, digitos, _ y .) sigue el
     * valor anterior, de modo que un valor puede llevar comas.
     */
    public static Map csv2map(String csv) {
        Map<String, String> mapa = new LinkedHashMap<String, String>();
        if (csv == null || csv.length() == 0)
            return mapa;
        String ultima = null;
        for (String trozo : csv.split(",", -1)) {
            int igual = trozo.indexOf('=');
            if (igual > 0 && trozo.substring(0, igual).trim().matches("[\\w.]+")) {
                ultima = trozo.substring(0, igual).trim();
                mapa.put(ultima, trozo.substring(igual + 1));
            } else if (ultima != null) {
                mapa.put(ultima, mapa.get(ultima) + "," + trozo);
            }
        }
        return mapa;
    }

    /** Convierte "K=true,K=false" en un mapa ordenado nombre - valor */
    public static Map<String, Boolean> csv2booleanos(String csv) {
        Map<String, Boolean> mapa = new TreeMap<String, Boolean>();
        Map textos = csv2map(csv);
        for (Object nombre : textos.keySet())
            mapa.put((String) nombre, Boolean.valueOf((String) textos.get(nombre)));
        return mapa;
    }

    /** Convierte una lista en "a,b" */
    public static String arrayList2csv(List lista) {
        StringBuilder csv = new StringBuilder();
        Iterator it = lista.iterator();
        while (it.hasNext()) {
            csv.append(it.next());
            if (it.hasNext())
                csv.append(',');
        }
        return csv.toString();
    }

    /** Registros de la consulta como filas columna - texto */
    public static List<Map> resultSet2filas(ResultSet rs) throws SQLException {
        List<Map> filas = new ArrayList<Map>();
        ResultSetMetaData md = rs.getMetaData();
        while (rs.next()) {
            Map<String, String> fila = new LinkedHashMap<String, String>();
            for (int i = 1; i <= md.getColumnCount(); i++)
                fila.put(md.getColumnLabel(i), rs.getString(i));
            filas.add(fila);
        }
        return filas;
    }

    /** Una fila con los pares nombre, valor dados */
    public static List<Map> fila(String... pares) {
        Map<String, String> fila = new LinkedHashMap<String, String>();
        for (int i = 0; i < pares.length; i += 2)
            fila.put(pares[i], pares[i + 1]);
        List<Map> filas = new ArrayList<Map>();
        filas.add(fila);
        return filas;
    }
}
