/*
 * Handles Bluetooth for a multiplayer game. A client runs a device inquiry, searches the found
 * devices for the service UUID one at a time, and turns the collected records into BtConnection
 * objects. A server advertises the service and waits for one incoming connection. Either way, a
 * Listener gets setPlayers or connectionFailed(-1). startConnections then runs one pump thread
 * that drains a per-connection outbox and one reader thread per connection that decodes messages
 * by their type byte and hands them to the GameScreen. A server also relays each received message
 * to the other live connections and, when a peer drops, broadcasts that peer's index.
 */
package hello;

import java.io.EOFException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DataElement;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;

// manages Bluetooth discovery, server/client connections, and relays messages/events
public final class BluetoothManager implements DiscoveryListener {
   /**
    * True for the host. It decides whether readers relay messages, whether settings are sent at
    * start, and how a lost peer is handled.
    */
   private boolean serverMode;
   /**
    * Filled by deviceDiscovered without duplicates and read by the service-search thread in
    * discovery order.
    */
   private Vector foundDevices;    // discovered BT devices
   /**
    * Gets one record per service-search batch and is handed to the ClientSearchMenu when searching
    * ends; nothing here ever clears it.
    */
   private Vector serviceRecords;  // discovered service records
   private DiscoveryAgent discoveryAgent;
   private ClientSearchMenu listener;
   private Thread pumpThread;
   private String serviceUuid;
   private LocalDevice localDevice;
   private StreamConnectionNotifier notifier;
   private String friendlyName;
   private String localAddress;
   /**
    * Read from bluetooth.connected.devices.max and also caps how many found devices are searched.
    * If init fails it stays 0, and then no device is searched.
    */
   private int maxConnections;
   /**
    * -1 means no mode was saved, so restoreDiscoverable leaves the device alone.
    */
   private int discoverableMode;
   /**
    * StateBase prototypes from registerProtocol, at most one per save type, used to build packets
    * for types other than 32, 33 and 34.
    */
   private Vector protocols;
   /**
    * Static monitor that pairs the search thread's wait with serviceSearchCompleted's notify.
    * Because it is static, all instances share it.
    */
   private static Integer lock = new Integer(0);
   /**
    * Indexed the same way as outboxes. A null slot marks a closed peer and is skipped by
    * broadcast, relay and sendSettings.
    */
   private BtConnection[] connections;
   /**
    * One FIFO queue per connection, filled by enqueue and drained by the pump thread, which sets
    * the field to null when it stops.
    */
   private Vector[] outboxes;
   /**
    * Loop condition of the pump thread: set true in startConnections and false in disconnectAll.
    */
   private boolean running;

   /**
    * The UUID literal assigned first is replaced by the argument before the local device info is
    * read.
    */
   public BluetoothManager(String uuid, boolean server) {
      this.foundDevices = new Vector();
      this.serviceRecords = new Vector();
      this.pumpThread = null;
      this.serviceUuid = "7B801165D7A711DB9705005056C00008";
      this.maxConnections = 0;
      this.discoverableMode = -1;
      this.protocols = new Vector();
      this.outboxes = null;
      this.running = false;
      this.serverMode = server;
      this.serviceUuid = uuid;
      this.initLocalDevice();
   }

   /**
    * Reads the friendly name, the address and the connection limit. The second property is parsed
    * but not stored, so a missing or non-numeric value still makes init fail. Any exception logs a
    * message and returns false.
    */
   public final boolean initLocalDevice() {
      try {
         this.friendlyName = LocalDevice.getLocalDevice().getFriendlyName();
         this.localAddress = LocalDevice.getLocalDevice().getBluetoothAddress();
         String property = LocalDevice.getProperty("bluetooth.connected.devices.max");
         this.maxConnections = Integer.parseInt(property);
         property = LocalDevice.getProperty("bluetooth.sd.trans.max");
         Integer.parseInt(property);
         return true;
      } catch (Exception e) {
         Skoki3D.logMessage(64, "BT init failed!");
         return false;
      }
   }

   public final String getLocalAddress() {
      return this.localAddress;
   }

   public final boolean isServer() {
      return this.serverMode;
   }

   /**
    * Starts a general inquiry with this object as the DiscoveryListener. Results come back through
    * deviceDiscovered and inquiryCompleted.
    */
   public final void startDiscovery(ClientSearchMenu searchListener) {
      this.listener = searchListener;

      try {
         this.discoveryAgent = LocalDevice.getLocalDevice().getDiscoveryAgent();
         // If this throws, the listener is told that nothing was found.
         this.discoveryAgent.startInquiry(DiscoveryAgent.GIAC, this);
      } catch (BluetoothStateException e) {
         this.listener.onClientsFound(this.serviceRecords);
      }
   }

   /**
    * Keeps only devices whose major device class is 512 and that are not already listed; all
    * others are ignored.
    */
   public final void deviceDiscovered(RemoteDevice device, DeviceClass deviceClass) {
      if (deviceClass.getMajorDeviceClass() == 512 && false == this.foundDevices.contains(device)) {
         this.foundDevices.addElement(device);
      }

   }

   /**
    * Acts only on a normal completion, so a terminated or failed inquiry notifies nobody. With no
    * devices, the listener gets the record list at once; otherwise a new thread searches the
    * devices in turn.
    */
   public final void inquiryCompleted(int discoveryType) {
      if (discoveryType == INQUIRY_COMPLETED) {
         if (this.foundDevices.size() != 0) {
            (new Thread() {
               private final BluetoothManager manager;

               {
                  this.manager = BluetoothManager.this;
               }

               public final void run() {
                  // Each search asks for the single service UUID. The false argument marks it as a
                  // full 128-bit UUID string.
                  UUID[] uuids = new UUID[]{new UUID(BluetoothManager.getUuid(this.manager), false)};

                  // Searches at most maxConnections devices, in discovery order. For example, with
                  // 5 devices found and maxConnections 3, devices 0 to 2 are searched.
                  for(int i = 0; i < BluetoothManager.getFoundDevices(this.manager).size() && i < BluetoothManager.getMaxConnections(this.manager); ++i) {
                     try {
                        // The search is run on a new thread because it blocks on the lock until
                        // the search completes. If searchServices throws, the wait is skipped and
                        // the next device is tried. The search starts under the lock, so
                        // serviceSearchCompleted cannot signal its end before the wait.
                        synchronized(BluetoothManager.getLockObject()) {
                           // Search callbacks go to the BluetoothManager held by Skoki3D, whose
                           // servicesDiscovered and serviceSearchCompleted fill serviceRecords and
                           // release the lock.
                           BluetoothManager.getDiscoveryAgent(this.manager).searchServices(null, uuids, (RemoteDevice)BluetoothManager.getFoundDevices(this.manager).elementAt(i), Skoki3D.getInstance().getBluetoothManager());
                           // wait until serviceSearchCompleted signals the end of this search
                           try {
                              BluetoothManager.getLockObject().wait();
                           } catch (InterruptedException e) {}
                        }

                     } catch (BluetoothStateException e) {
                     }
                  }

                  // Runs once every device has been tried, with whatever records were collected,
                  // possibly none.
                  BluetoothManager.getListener(this.manager).onClientsFound(BluetoothManager.getServiceRecords(this.manager));
               }
            }).start();
         } else {
            this.listener.onClientsFound(this.serviceRecords);
         }

      }
   }

   /**
    * Only the first record of each batch is kept, so a batch adds at most one entry.
    */
   public final void servicesDiscovered(int transId, ServiceRecord[] records) {
      this.serviceRecords.addElement(records[0]);
   }

   /**
    * Wakes the waiting search thread whatever the response code, so a failed or empty search still
    * moves on to the next device.
    */
   public final void serviceSearchCompleted(int transId, int respCode) {
      synchronized(lock) {
         lock.notify();
      }
   }

   /**
    * Builds one BtConnection per service record on a background thread. Records that throw are
    * skipped. If none are left, connectionFailed(-1) is called instead of setPlayers.
    */
   public final void connectToServices(Vector foundServices, Listener resultListener) {
      (new Thread() {
         Vector services;
         Listener callback;
         private final BluetoothManager manager;

         {
            this.manager = BluetoothManager.this;
            this.services = foundServices;
            this.callback = resultListener;
         }

         public final void run() {
            try {
               // Refreshes the stored local address. If that read fails, it reports
               // connectionFailed(-1) before any record is tried.
               BluetoothManager.setLocalAddress(this.manager, LocalDevice.getLocalDevice().getBluetoothAddress());
            } catch (Exception e) {
               Skoki3D.logMessage(64, "Serv.infoFAILED");
               this.callback.connectionFailed(-1);
               return;
            }

            Vector btConnections = new Vector();

            for(int i = 0; i < this.services.size(); ++i) {
               try {
                  ServiceRecord rec = (ServiceRecord)this.services.elementAt(i);
                  // Security level 0 asks for no authentication or encryption, and false means
                  // this side need not be master.
                  String url = rec.getConnectionURL(0, false);
                  String clientName = rec.getHostDevice().getFriendlyName(true);
                  String hostName = LocalDevice.getLocalDevice().getFriendlyName();
                  String mac = rec.getHostDevice().getBluetoothAddress();
                  // A record that gives no URL gets one built from its protocol descriptor list.
                  if (url == null) {
                     url = this.manager.buildConnectionUrl(rec);
                  }

                  btConnections.addElement(new BtConnection(url, hostName, clientName, mac));
               } catch (Exception e) {}
            }

            if (btConnections.size() == 0) {
               this.callback.connectionFailed(-1);
            } else {
               // copyInto keeps the records that survived in their original order.
               BtConnection[] players = new BtConnection[btConnections.size()];
               btConnections.copyInto(players);
               this.callback.setPlayers(players);
            }
         }
      }).start();
   }

   /**
    * Builds the player list with the local name and address first, then each live connection's
    * name and address in slot order. The same ReplayArchive is queued for all peers and applied to
    * the local screen. An exception skips the remaining steps without notice.
    */
   private final void sendSettings(GameScreen screen) {
      Vector names = new Vector();
      Vector addresses = new Vector();

      try {
         names.addElement(LocalDevice.getLocalDevice().getFriendlyName());
         addresses.addElement(LocalDevice.getLocalDevice().getBluetoothAddress());

         for(int i = 0; i < this.connections.length; ++i) {
            if (this.connections[i] != null) {
               names.addElement(this.connections[i].name);
               addresses.addElement(this.connections[i].address);
            }
         }

         ReplayArchive settings = new ReplayArchive(names, addresses, null);
         this.broadcast(settings);
         screen.applySettings(settings);
      } catch (Exception e) {
      }

   }

   /**
    * Synchronized because readers, sendTo and shutdown may call it from different threads. The
    * field is cleared only after close succeeds, so a failed close can be tried again.
    */
   public final synchronized void closeServer() {
      if (this.notifier != null) {
         try {
            this.notifier.close();
            this.notifier = null;
         } catch (Exception e) {
         }
      }

   }

   /**
    * Keeps the current mode for restoreDiscoverable. On failure the field keeps its previous
    * value, which starts at -1.
    */
   private final void saveDiscoverable() {
      try {
         this.discoverableMode = LocalDevice.getLocalDevice().getDiscoverable();
      } catch (Exception e) {
      }

   }

   /**
    * A saved mode exists only after startServer, which sets localDevice first, so localDevice is
    * set whenever this call is made.
    */
   private final void restoreDiscoverable() {
      try {
         if (this.discoverableMode != -1) {
            this.localDevice.setDiscoverable(this.discoverableMode);
         }
      } catch (Exception e) {
      }

   }

   /**
    * Makes the device discoverable with GIAC. A new thread then registers the SPP service and
    * blocks in acceptAndOpen until one client connects. Each call accepts one connection and
    * passes it to setPlayers as a one-element array.
    */
   public final void startServer(Listener resultListener) {
      try {
         this.localDevice = LocalDevice.getLocalDevice();
         this.friendlyName = LocalDevice.getLocalDevice().getFriendlyName();
         this.localAddress = LocalDevice.getLocalDevice().getBluetoothAddress();
         this.saveDiscoverable();
         this.localDevice.setDiscoverable(DiscoveryAgent.GIAC);
         (new Thread() {
            Listener callback;
            private final BluetoothManager manager;

            {
               this.manager = BluetoothManager.this;
               this.callback = resultListener;
            }

            public final void run() {
               BtConnection hostConnection = null;

               try {
                  // The URL joins the UUID and the friendly name. The notifier is stored so that
                  // closeServer can close it from another thread.
                  BluetoothManager.setNotifier(this.manager, (StreamConnectionNotifier)Connector.open("btspp://localhost:" + BluetoothManager.getUuid(this.manager) + ";name=" + BluetoothManager.getFriendlyName(this.manager) + ";authorize=false;authenticate=false;encrypt=false"));
                  StreamConnection connection = BluetoothManager.getNotifier(this.manager).acceptAndOpen();
                  hostConnection = new BtConnection(connection, BluetoothManager.getFriendlyName(this.manager), "Host");
               } catch (Exception e) {
                  Skoki3D.logMessage(64, "WaitForServConFAILED");
                  this.callback.connectionFailed(-1);
               }

               if (hostConnection != null) {
                  this.callback.setPlayers(new BtConnection[]{hostConnection});
               } else {
                  this.callback.connectionFailed(-1);
               }

            }
         }).start();
      } catch (Exception e) {
         // A failure before the thread starts, such as setDiscoverable being refused, reports
         // connectionFailed(-1) directly.
         resultListener.connectionFailed(-1);
      }

   }

   /**
    * startDiscovery must have run first, because discoveryAgent is set there.
    */
   public final void cancelInquiry() {
      this.discoveryAgent.cancelInquiry(this);
   }

   /**
    * Closes any listening notifier and puts back the discoverable mode saved by startServer.
    */
   public final void shutdown() {
      this.closeServer();
      this.restoreDiscoverable();
   }

   /**
    * Returns null for a slot whose peer has been closed.
    */
   public final BtConnection getConnection(int index) {
      return this.connections[index];
   }

   /**
    * Order matters: the outboxes must exist before the pump starts, and running must be true
    * before the pump first checks its loop. Readers start next, and a server finally sends the
    * settings list.
    */
   public final void startConnections(BtConnection[] newConnections, GameScreen gameScreen) {
      this.connections = newConnections;
      this.outboxes = new Vector[this.connections.length];

      for(int i = 0; i < this.connections.length; ++i) {
         this.outboxes[i] = new Vector();
      }

      this.pumpThread = new Thread() {
         private final BluetoothManager manager;

         {
            this.manager = BluetoothManager.this;
         }

         public final void run() {
            while(BluetoothManager.isRunning(this.manager)) {
               boolean idle = true;

               // Drains each outbox completely in slot order, removing each message only after it
               // has been sent.
               for(int i = 0; i < BluetoothManager.getOutboxes(this.manager).length; ++i) {
                  Vector queue = BluetoothManager.getOutboxes(this.manager)[i];

                  while(queue.size() > 0) {
                     idle = false;
                     Persistable message = (Persistable)queue.firstElement();
                     BluetoothManager.sendNow(this.manager, i, message);
                     queue.removeElementAt(0);
                  }
               }

               // Sleeps 90 ms only after a pass that sent nothing, so queued traffic goes out
               // without delay.
               if (idle) {
                  try {
                     Thread.sleep(90L);
                  } catch (InterruptedException e) {
                     break;
                  }
               }
            }

            BluetoothManager.setOutboxes(this.manager, null);
         }
      };
      this.pumpThread.setPriority(Thread.MAX_PRIORITY);
      this.running = true;
      this.pumpThread.start();

      for(int i = 0; i < newConnections.length; ++i) {
         // Final copy of i so the anonymous reader can capture it.
         final int connectionIndex = i;
         Thread reader;
         (reader = new Thread() {
            private int index;
            GameScreen screen;
            private final BluetoothManager manager;

            {
               this.manager = BluetoothManager.this;
               this.screen = gameScreen;
               this.index = connectionIndex;
            }

            public final void run() {
               try {
                  while(true) {
                     // Blocks on the next type byte: once the peer has gone, available() stays 0
                     // and only a read sees the end of the stream. A slot cleared by a failed send
                     // ends the loop too.
                     if (this.manager.getConnection(this.index) != null) {
                        int type;
                        if ((type = this.manager.getConnection(this.index).readMessageType()) == -1) {
                           throw new EOFException();
                        }

                        // For a type that createPacket does not know, message stays null and no
                        // payload bytes are read.
                        Persistable message = this.manager.createPacket(type);
                        if (message != null) {
                           message.load(this.manager.getConnection(this.index).getInputStream());
                        }

                        // The server forwards each decoded message to the other peers before
                        // handling it itself.
                        if (BluetoothManager.isServerMode(this.manager)) {
                           this.relayToOthers(message);
                        }

                        // Type 32 goes to postEvent and 34 replaces the settings. Type 33 is read
                        // but not handled locally, and any other type goes to handleMessage with
                        // the sender's index.
                        if (type == 32) {
                           this.screen.postEvent((BytePacket)message);
                        } else if (type == 34) {
                           ReplayArchive settings = (ReplayArchive)message;
                           this.screen.applySettings(settings);
                        } else if (type != 33) {
                           this.screen.handleMessage(this.index, message);
                        }
                     } else {
                        throw new EOFException();
                     }
                  }
               } catch (Exception e) {
                  // On any error or end of stream, the slot is closed and cleared unless a failed
                  // send already cleared it.
                  if (BluetoothManager.getConnections(this.manager)[this.index] != null) {
                     this.manager.getConnection(this.index).close();
                     BluetoothManager.getConnections(this.manager)[this.index] = null;
                  }

                  if (BluetoothManager.isServerMode(this.manager)) {
                     // The server tells the remaining peers and its own screen which slot left, as
                     // a BytePacket holding that index. For example, losing slot 2 sends byte 2.
                     this.manager.broadcast(new BytePacket((byte)this.index));
                     this.screen.postEvent(new BytePacket((byte)this.index));
                  } else {
                     // A client that loses its server goes back to the menu and closes its notifier.
                     this.screen.postServerLost();
                     this.manager.closeServer();
                  }
               }
            }

            // Queues the message for each live slot except the one it came from.
            private final void relayToOthers(Persistable message) {
               for(int j = 0; j < BluetoothManager.getConnections(this.manager).length; ++j) {
                  if (j != this.index && BluetoothManager.getConnections(this.manager)[j] != null) {
                     this.manager.enqueue(j, message);
                  }
               }

            }
         }).setPriority(Thread.MAX_PRIORITY);
         reader.start();
      }

      if (this.serverMode) {
         this.sendSettings(gameScreen);
      }

   }

   /**
    * Closes and clears one slot. Its reader then sees the null slot or a failed read and stops.
    */
   public final synchronized void disconnect(int index) {
      if (this.connections[index] != null) {
         this.connections[index].close();
         this.connections[index] = null;
      }

   }

   /**
    * Closes all slots and stops the pump after its current pass; the pump thread itself then drops
    * the outboxes.
    */
   public final synchronized void disconnectAll() {
      for(int i = 0; i < this.connections.length; ++i) {
         if (this.connections[i] != null) {
            this.connections[i].close();
            this.connections[i] = null;
         }
      }

      this.running = false;
      this.pumpThread = null;
   }

   /**
    * Runs on the pump thread. An I/O error closes and clears the slot and also closes any
    * notifier. Other exceptions are ignored and leave the slot open.
    */
   private final void sendTo(int index, Persistable message) {
      BtConnection connection = this.connections[index];

      try {
         message.save(connection.getOutputStream());
         connection.getOutputStream().flush();
      } catch (IOException e) {
         connection.close();
         this.connections[index] = null;
         this.closeServer();
      } catch (Exception e) {
      }

   }

   /**
    * Only queues the message; the pump thread does the write later.
    */
   public final void enqueue(int index, Persistable message) {
      this.outboxes[index].addElement(message);
   }

   /**
    * Queues the same message object for each live slot.
    */
   public final void broadcast(Persistable message) {
      try {
         for(int i = 0; i < this.connections.length; ++i) {
            if (this.connections[i] != null) {
               this.enqueue(i, message);
            }
         }

      } catch (Exception e) {
      }
   }

   /**
    * Maps a type byte to an empty packet. Types 32, 33 and 34 are fixed, and any other type comes
    * from the registered prototypes.
    */
   Persistable createPacket(int type) {
      switch(type) {
      case 32:
         return new BytePacket();
      case 33:
         return new TextMessage();
      case 34:
         return new ReplayArchive();
      default:
         return this.createPacketByType(type);
      }
   }

   /**
    * Instantiates the prototype's class, so that class needs an accessible no-argument
    * constructor. Returns null when no prototype matches or instantiation fails.
    */
   private final StateBase createPacketByType(int type) {
      StateBase prototype;
      if ((prototype = this.findProtocol(type)) != null) {
         try {
            return (StateBase)prototype.getClass().newInstance();
         } catch (Exception e) {
         }
      }

      return null;
   }

   /**
    * Linear search in which the first prototype with a matching save type wins.
    */
   private final StateBase findProtocol(int type) {
      for(int i = 0; i < this.protocols.size(); ++i) {
         StateBase protocol;
         if (type == (protocol = (StateBase)this.protocols.elementAt(i)).getSaveType()) {
            return protocol;
         }
      }

      return null;
   }

   private final boolean hasProtocol(int type) {
      for(int i = 0; i < this.protocols.size(); ++i) {
         if (type == ((StateBase)this.protocols.elementAt(i)).getSaveType()) {
            return true;
         }
      }

      return false;
   }

   /**
    * A second prototype with the same save type is ignored, so the first one registered stays.
    */
   public final void registerProtocol(StateBase protocol) {
      if (!this.hasProtocol(protocol.getSaveType())) {
         this.protocols.addElement(protocol);
      }

   }

   String buildConnectionUrl(ServiceRecord record) {
      // channel number is the second entry of the second protocol descriptor
      DataElement descriptorList = record.getAttributeValue(4);
      Enumeration descriptors = (Enumeration)descriptorList.getValue();
      descriptors.nextElement();
      DataElement descriptor = (DataElement)descriptors.nextElement();
      Enumeration params = (Enumeration)descriptor.getValue();
      params.nextElement();
      DataElement channelElement = (DataElement)params.nextElement();

      StringBuffer url;
      try {
         long channel;
         // Types U_INT_8, U_INT_16 and INT_16 hold byte arrays, where getLong is not
         // allowed. For those, the first byte is used as the channel.
         if (DataElement.U_INT_8 != channelElement.getDataType() && DataElement.U_INT_16 != channelElement.getDataType() && DataElement.INT_16 != channelElement.getDataType()) {
            channel = channelElement.getLong();
         } else {
            byte[] bytes = (byte[])channelElement.getValue();
            channel = bytes[0];
         }

         // 69 is only the initial capacity; the buffer grows if the URL is longer.
         url = new StringBuffer(69);
         url.append("btspp");
         url.append("://");
         url.append(record.getHostDevice().getBluetoothAddress());
         url.append(":");
         url.append(channel);
         url.append(";authenticate=false");
         url.append(";encrypt=false");
         url.append(";master=false");
         return url.toString();
      } catch (Exception e) {
         return null;
      }
   }

   /**
    * These static accessors let the anonymous thread classes reach private state.
    */
   static final String getUuid(BluetoothManager manager) {
      return manager.serviceUuid;
   }

   static final Vector getFoundDevices(BluetoothManager manager) {
      return manager.foundDevices;
   }

   static final int getMaxConnections(BluetoothManager manager) {
      return manager.maxConnections;
   }

   static final DiscoveryAgent getDiscoveryAgent(BluetoothManager manager) {
      return manager.discoveryAgent;
   }

   /**
    * Returns the shared static monitor used by the service-search wait.
    */
   static final Integer getLockObject() {
      return lock;
   }

   static final Vector getServiceRecords(BluetoothManager manager) {
      return manager.serviceRecords;
   }

   static final ClientSearchMenu getListener(BluetoothManager manager) {
      return manager.listener;
   }

   static final String setLocalAddress(BluetoothManager manager, String address) {
      return manager.localAddress = address;
   }

   static final StreamConnectionNotifier setNotifier(BluetoothManager manager, StreamConnectionNotifier notifier) {
      return manager.notifier = notifier;
   }

   static final String getFriendlyName(BluetoothManager manager) {
      return manager.friendlyName;
   }

   static final StreamConnectionNotifier getNotifier(BluetoothManager manager) {
      return manager.notifier;
   }

   static final boolean isRunning(BluetoothManager manager) {
      return manager.running;
   }

   static final Vector[] getOutboxes(BluetoothManager manager) {
      return manager.outboxes;
   }

   /**
    * Lets the pump thread call the private sendTo.
    */
   static final void sendNow(BluetoothManager manager, int index, Persistable message) {
      manager.sendTo(index, message);
   }

   static final Vector[] setOutboxes(BluetoothManager manager, Vector[] outboxes) {
      return manager.outboxes = outboxes;
   }

   static final boolean isServerMode(BluetoothManager manager) {
      return manager.serverMode;
   }

   static final BtConnection[] getConnections(BluetoothManager manager) {
      return manager.connections;
   }
}
