package net.interfaces;

/** Interfaz de constantes de las acciones (ninguna se usa en esta capa). */
public interface InterfaceAcciones {
}
