package net.interfaces;

/** Interfaz de constantes de administracion (ninguna se usa en esta capa). */
public interface CtesAdministracion {
}
